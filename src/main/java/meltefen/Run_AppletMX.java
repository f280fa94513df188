package meltefen;

public class Run_AppletMX {
  public static void main(String[] args) {
    
    // Recharge (operation 1) of 10 on the card of the CardMan reader (mode 1).
    String montant = "10";
    int operation = 1, mode = 1;
    AppletMX.gererSolde( montant, operation, mode);
    
  }
  
}

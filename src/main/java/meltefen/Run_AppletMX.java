package meltefen;

public class Run_AppletMX {
  public static void main(String[] args) {
    
    // Fixed inputs: the balance is passed as text, and both months are equal.
    String solde = "10";
    int moisDebut = 1, moisFin = 1;
    AppletMX.gererSolde( solde, moisDebut, moisFin);
    
  }
  
}

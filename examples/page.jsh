// Plays the page's JavaScript: sets the fields of a Personnel card, personalises it on the
// CardMan reader, reads it back and prints the fields read. Its first lines answer each dialog
// as the user would, clicking OK, and print its message.
import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import meltefen.AppletMX;

Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
	if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog dialogue) {
		System.out.println("dialogue : " + ((JOptionPane) dialogue.getContentPane().getComponent(0)).getMessage());
		// closes it again and again: one closed before its modal wait has begun would wait for ever
		new Timer(100, clic -> dialogue.dispose()).start();
	}
}, AWTEvent.WINDOW_EVENT_MASK);

AppletMX.matrPersonnel = "P12345";
AppletMX.nomNaissancePersonnel = "DIOP";
AppletMX.prenomPersonnel = "AMINATA";
AppletMX.sexePersonnel = "F";
AppletMX.dateNaissancePersonnel = "12/03/1980";
AppletMX.lieuNaissancePersonnel = "THIES";
AppletMX.cniPersonnel = "1234567890123";
AppletMX.telephonePersonnel = "770000000";
AppletMX.ProfilPersonnel = "ENSEIGNANT";
AppletMX.numCartePersonnel = "0000042";

System.out.println("ecriture : " + AppletMX.EcritureElectriqueCrazy(1));
System.out.println("lecture : " + AppletMX.LectureElectriqueCrazy(1));
System.out.println(String.join("\n",
	"categorie : " + AppletMX.catgp,
	"matricule : " + AppletMX.matrPersonnel,
	"nom : " + AppletMX.nomNaissancePersonnel,
	"prenom : " + AppletMX.prenomPersonnel,
	"sexe : " + AppletMX.sexePersonnel,
	"naissance : " + AppletMX.dateNaissancePersonnel + " a " + AppletMX.lieuNaissancePersonnel,
	"cni : " + AppletMX.cniPersonnel,
	"telephone : " + AppletMX.telephonePersonnel,
	"profil : " + AppletMX.ProfilPersonnel,
	"delivree le : " + AppletMX.datedelivrancecartePersonnel,
	"expire le : " + AppletMX.dateexpirationcartePersonnel,
	"solde : " + AppletMX.SoldePersonnel.trim(),
	"numero de carte : " + AppletMX.numCartePersonnel.trim()));
/exit

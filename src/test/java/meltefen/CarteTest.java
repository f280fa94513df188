/*
 * Base class for the card tests. Before each test it makes an empty card file in a temporary
 * folder and names it in the system property "carte", which FournisseurLecteurs reads to decide
 * whether a card lies on the readers and where its blocks are. A listener registered once per JVM
 * records the message of each JOptionPane dialog as it opens, and a Swing timer disposes of it, so
 * the applet's modal dialogs do not block. Every frame is disposed after each test. Helpers fill
 * and read back AppletMX's static card fields, and read one raw block of the card file.
 */
package meltefen;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Test helper: a fresh card file on the stand-in readers for each test, each JOptionPane dialog
 * closed as it opens, as the user clicking OK, with its message kept, and the fields of the cards
 * that several tests write.
 */
public abstract class CarteTest {

	/**
	 * Filled on the event thread and read on the test thread, hence a concurrent list. It holds
	 * every message shown since the current test began, in order.
	 */
	static final List<String> messages = new CopyOnWriteArrayList<>();
	static final List<JDialog> dialogues = new CopyOnWriteArrayList<>();
	/**
	 * Runs on the event thread after each message is recorded and while that dialog is still open.
	 * It is volatile because the test thread replaces it; each test resets it to do nothing.
	 */
	static volatile Runnable aChaqueDialogue;

	static {
		// Only a JDialog whose content pane starts with a JOptionPane fits this cast; any other
		// opened dialog would throw here.
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog dialogue) {
				messages.add(String.valueOf(((JOptionPane) dialogue.getContentPane().getComponent(0)).getMessage()));
				// The hook runs before the dialog is queued for disposal, so a test can change the
				// card state while the dialog still waits.
				aChaqueDialogue.run();
				dialogues.add(dialogue);
			}
		}, AWTEvent.WINDOW_EVENT_MASK);
		// Closed again and again: one closed before its modal wait has begun would wait for ever.
		new Timer(50, e -> dialogues.forEach(JDialog::dispose)).start();
	}

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();
	Path carte;

	@Before
	public void poserCarteVierge() throws IOException {
		carte = dossier.newFile("carte.bin").toPath();
		// FournisseurLecteurs reads this property on each access, so changing it later in a test
		// removes or moves the card at once.
		System.setProperty("carte", carte.toString());
		// These lists and the hook are static and outlive a test, so each one starts empty.
		messages.clear();
		dialogues.clear();
		aChaqueDialogue = () -> {};
	}

	@After
	public void fermerFenetres() {
		// Disposed frames stay listed by getFrames but are no longer visible, which keeps preview
		// windows from leaking into the next test's checks.
		for (Frame fenetre : Frame.getFrames())
			fenetre.dispose();
	}

	/** The text of block n, read from the card file. */
	String bloc(int n) throws IOException {
		// Block n is the bytes n*16 to n*16+16, so bloc(33) reads bytes 528 to 543. copyOfRange
		// pads past the end of the file with zeros, and trim drops them, so an unwritten block
		// reads as "".
		return new String(Arrays.copyOfRange(Files.readAllBytes(carte), n * 16, n * 16 + 16), ISO_8859_1).trim();
	}

	static String dansAnnees(int annees) {
		// For example, dansAnnees(5) is today's date five years on, in the dd/MM/yyyy form the
		// card dates use.
		return LocalDate.now().plusYears(annees).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
	}

	static void champsPersonnel() {
		AppletMX.catgp = "P";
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
	}

	static void champsVisiteur() {
		AppletMX.cnivisiteur = "V-0099";
		AppletMX.NomnaissanceVisiteur = "Fall";
		AppletMX.PrenomVisiteur = "Ousmane";
		AppletMX.NommaritalVisiteur = "-";
		AppletMX.SexeVisiteur = "M";
		AppletMX.DatedenaissanceVisiteur = "01/02/1985";
		AppletMX.LieunaissanceVisiteur = "Kaolack";
		AppletMX.NationaliteVisiteur = "Senegalaise";
		AppletMX.EntiteprovenanceVisiteur = "Ministere";
		AppletMX.StructureaccueilVisiteur = "Rectorat";
		AppletMX.FonctionVisiteur = "Inspecteur";
		AppletMX.ObjetpresenceVisiteur = "Audit des bourses";
		AppletMX.infoservicesVisiteur = "RESTO;BU";
		AppletMX.datemajservicesVisiteur = "10/12/2026";
		AppletMX.DatedebutvaliditeVisiteur = "11/12/2026";
		AppletMX.DateFinvaliditeVisiteur = "18/12/2026";
	}

	static List<String> champsVisiteurLus() {
		return List.of(AppletMX.cnivisiteur, AppletMX.NomnaissanceVisiteur, AppletMX.PrenomVisiteur,
				AppletMX.NommaritalVisiteur, AppletMX.SexeVisiteur, AppletMX.DatedenaissanceVisiteur.trim(),
				AppletMX.LieunaissanceVisiteur, AppletMX.NationaliteVisiteur, AppletMX.EntiteprovenanceVisiteur,
				AppletMX.StructureaccueilVisiteur, AppletMX.FonctionVisiteur, AppletMX.ObjetpresenceVisiteur,
				AppletMX.infoservicesVisiteur, AppletMX.datemajservicesVisiteur,
				AppletMX.DatedebutvaliditeVisiteur, AppletMX.DateFinvaliditeVisiteur);
	}

	/**
	 * These are the values from champsVisiteur in upper case, in the order champsVisiteurLus
	 * returns them.
	 */
	static final List<String> VISITEUR_ECRIT = List.of("V-0099", "FALL", "OUSMANE", "-", "M", "01/02/1985",
			"KAOLACK", "SENEGALAISE", "MINISTERE", "RECTORAT", "INSPECTEUR", "AUDIT DES BOURSES", "RESTO;BU",
			"10/12/2026", "11/12/2026", "18/12/2026");
}

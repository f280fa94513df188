/*
 * Tests the AppletMX jobs that start programs from the folder in cheminexeimpression. These cover
 * writing and reading a DESFire card, recharges and sales of its balance, printing a Personnel
 * card's images, and the success flag set by LancerExe. The DESFire card is the text file named by
 * the environment variable CARTE_DESFIRE, deleted before each test. Its lines are read back
 * directly, or through lire_Fichier_Txt, which loads fields from the file at CheminFichierServer.
 */
package meltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The jobs that run a program: the DESFire card, the balance, the printer, and LancerExe. */
public class ProgrammesTest extends CarteTest {

	/**
	 * Paths.get throws at class load if CARTE_DESFIRE is unset.
	 */
	static final Path desfire = Paths.get(System.getenv("CARTE_DESFIRE"));

	@Before
	public void sansCarteDesfire() throws IOException {
		Files.deleteIfExists(desfire);
	}

	/** The programs' folder; InitData clears it after each call. */
	static void programmes() {
		AppletMX.cheminexeimpression = "stubs/";
	}

	static void personnaliserDesfire() {
		champsPersonnel();
		AppletMX.aid = "F12345";
		programmes();
		assertTrue(AppletMX.EcritureElectriqueCrazy(4));
		// verifier records whether the program run succeeded.
		assertTrue(AppletMX.verifier);
	}

	void lireDesfire() {
		programmes();
		AppletMX.CheminFichierServer = dossier.getRoot() + "/lecture.txt";
		AppletMX.LectureElectriqueCrazy(4);
		// lire_Fichier_Txt is what fills the fields from the file written by the read job.
		AppletMX.lire_Fichier_Txt();
	}

	@Test
	public void personnaliseEtRelitUneCarteDesfire() throws IOException {
		personnaliserDesfire();
		// The ninth line of the card file holds a date four years on.
		assertEquals(dansAnnees(4), Files.readAllLines(desfire).get(8));
		lireDesfire();
		assertEquals(List.of("0000042", "P12345", "DIOP", "AMINATA", "0.0", "P"), List.of(AppletMX.numCarte,
				AppletMX.matrPersonnel, AppletMX.nomNaissancePersonnel, AppletMX.prenomPersonnel, AppletMX.SoldePersonnel,
				AppletMX.catgp));
		assertEquals(Files.readAllLines(desfire).get(0), AppletMX.uid);
	}

	@Test
	public void desFireSansArgumentLaisseLaCarte() throws IOException {
		personnaliserDesfire();
		List<String> avant = Files.readAllLines(desfire);
		programmes();
		AppletMX.EcritureElectriqueProx(4);
		assertTrue(AppletMX.verifier);
		// Job 4 on the other reader path reports success but leaves every line of the card file as
		// it was.
		assertEquals(avant, Files.readAllLines(desfire));
	}

	@Test
	public void rechargeEtVendParLesProgrammes() {
		personnaliserDesfire();
		programmes();
		assertTrue(AppletMX.gererSolde("10", 1, 2));
		assertTrue(AppletMX.verifier);
		programmes();
		AppletMX.gererSolde("4", 2, 2);
		assertTrue(AppletMX.verifier);
		programmes();
		// The balance is 10 - 4 = 6, so a sale of 50 is refused. The final read then still gives
		// 6.0.
		assertFalse(AppletMX.gererSolde("50", 2, 2));
		lireDesfire();
		assertEquals(6.0, Double.parseDouble(AppletMX.SoldePersonnel), 0);
	}

	@Test
	public void imprimeLesImagesDeLaCartePersonnel() throws IOException {
		String images = dossier.getRoot() + "/";
		Files.createFile(Paths.get(images + "\\Carte_Personnel_Recto_P1.bmp"));
		Path verso = Files.createFile(Paths.get(images + "\\Carte_Personnel_Verso_P1.bmp"));
		for (boolean imprimee : new boolean[] { true, false }) {
			AppletMX.matrPersonnel = "P1";
			AppletMX.chemincarterecto = AppletMX.chemincarteverso = images;
			programmes();
			// The first pass has both recto and verso images and prints. The second pass runs
			// after the verso is deleted and does not print.
			assertEquals(imprimee, AppletMX.ImpressionVisuel(1));
			Files.deleteIfExists(verso);
		}
	}

	@Test
	public void sansFichierLesChampsRestent() {
		AppletMX.CheminFichierServer = dossier.getRoot() + "/absent.txt";
		AppletMX.uid = "U1";
		AppletMX.matrPersonnel = "P1";
		AppletMX.lire_Fichier_Txt();
		// With no file, lire_Fichier_Txt leaves the fields it would fill unchanged.
		assertEquals(List.of("U1", "P1"), List.of(AppletMX.uid, AppletMX.matrPersonnel));
	}

	@Test
	public void lancerExeDitSiLaCommandeAReussi() {
		AppletMX.LancerExe("true");
		// The Unix command true exits with status 0 and false with status 1, and verifier follows
		// that outcome.
		assertTrue(AppletMX.verifier);
		AppletMX.LancerExe("false");
		assertFalse(AppletMX.verifier);
	}
}

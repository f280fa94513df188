/*
 * Runs AppletMX's update and read jobs for student (1), Personnel (2) and visitor (3) cards on the
 * reader path numbered 2 against the card file. Each test checks that every field comes back as
 * written, with the services update date set to today. One test checks that a write keeps asking,
 * by dialog, until a card is on the reader.
 */
package meltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** The jobs on the SpringCard reader (student, Personnel and visitor cards). */
public class LecteurProxTest extends CarteTest {

	@Test
	public void metAJourEtRelitUneCarteEtudiant() {
		AppletMX.idEtudiant = "E2026001";
		AppletMX.nomNaissEtudiant = "SARR";
		AppletMX.prenomEtudiant = "FATOU";
		AppletMX.nomMaritalEtudiant = "-";
		AppletMX.sexeEtudiant = "F";
		AppletMX.bourseEtudiant = "1";
		AppletMX.infoBuEtudiant = "0";
		AppletMX.infoCoudEtudiant = "1";
		AppletMX.dateNaissEtudiant = "05/06/2004";
		AppletMX.lieuNaissEtudiant = "ZIGUINCHOR";
		AppletMX.nationaliteEtudiant = "SENEGALAISE";
		AppletMX.cniEtudiant = "2040506070";
		AppletMX.ineEtudiant = "N00123456";
		AppletMX.codeEtab1Etudiant = "FST";
		AppletMX.codeEtab2Etudiant = "FLSH";
		AppletMX.codeEtab3Etudiant = "ESP";
		AppletMX.nivForm1Etudiant = "LICENCE 2 MATHEMATIQUES";
		AppletMX.nivForm2Etudiant = "ANGLAIS";
		AppletMX.nivForm3Etudiant = "GENIE CIVIL";
		AppletMX.annAcademiqueEtudiant = "2026-2027";
		AppletMX.infoservicesEtudiant = "RESTO;BU;SPORT";
		assertTrue(AppletMX.EcritureElectriqueProx(1));
		assertTrue(AppletMX.LectureElectriqueProx(1));
		// The last value, the services update date, is not set by the test; the write sets it to
		// today.
		assertEquals(List.of("E2026001", "SARR", "FATOU", "-", "F", "1", "0", "1", "05/06/2004", "ZIGUINCHOR",
				"SENEGALAISE", "2040506070", "N00123456", "FST", "FLSH", "ESP", "LICENCE 2 MATHEMATIQUES", "ANGLAIS",
				"GENIE CIVIL", "2026-2027", "RESTO;BU;SPORT", dansAnnees(0)),
				List.of(AppletMX.idEtudiant, AppletMX.nomNaissEtudiant, AppletMX.prenomEtudiant, AppletMX.nomMaritalEtudiant,
						AppletMX.sexeEtudiant, AppletMX.bourseEtudiant, AppletMX.infoBuEtudiant, AppletMX.infoCoudEtudiant,
						AppletMX.dateNaissEtudiant, AppletMX.lieuNaissEtudiant, AppletMX.nationaliteEtudiant,
						AppletMX.cniEtudiant, AppletMX.ineEtudiant, AppletMX.codeEtab1Etudiant, AppletMX.codeEtab2Etudiant,
						AppletMX.codeEtab3Etudiant, AppletMX.nivForm1Etudiant, AppletMX.nivForm2Etudiant,
						AppletMX.nivForm3Etudiant, AppletMX.annAcademiqueEtudiant, AppletMX.infoservicesEtudiant,
						AppletMX.datemajservicesEtudiant));
	}

	@Test
	public void metAJourEtRelitUneCartePersonnel() {
		champsPersonnel();
		AppletMX.nomMaritalPersonnel = "FAYE";
		AppletMX.nationalitePersonnel = "SENEGALAISE";
		AppletMX.numEmploiPersonnel = "E-42";
		AppletMX.dateEmbauchePersonnel = "01/10/2010";
		AppletMX.structAffectPersonnel = "RECTORAT";
		AppletMX.classificationPersonnel = "PATS";
		AppletMX.gradePersonnel = "CHEF DE SERVICE";
		AppletMX.infoservicesPersonnel = "RESTO;PARKING";
		assertTrue(AppletMX.EcritureElectriqueProx(2));
		// The field is cleared so that the assertion proves the read restores it from the card.
		AppletMX.matrPersonnel = null;
		assertTrue(AppletMX.LectureElectriqueProx(2));
		assertEquals(List.of("P12345", "DIOP", "AMINATA", "FAYE", "F", "12/03/1980", "THIES", "SENEGALAISE",
				"1234567890123", "E-42", "01/10/2010", "RECTORAT", "PATS", "CHEF DE SERVICE", "RESTO;PARKING", dansAnnees(0)),
				List.of(AppletMX.matrPersonnel, AppletMX.nomNaissancePersonnel, AppletMX.prenomPersonnel,
						AppletMX.nomMaritalPersonnel, AppletMX.sexePersonnel, AppletMX.dateNaissancePersonnel,
						AppletMX.lieuNaissancePersonnel, AppletMX.nationalitePersonnel, AppletMX.cniPersonnel,
						AppletMX.numEmploiPersonnel, AppletMX.dateEmbauchePersonnel, AppletMX.structAffectPersonnel,
						AppletMX.classificationPersonnel, AppletMX.gradePersonnel, AppletMX.infoservicesPersonnel,
						AppletMX.datemajservicesPersonnel));
	}

	@Test
	public void ecritEtRelitUneCarteVisiteur() {
		champsVisiteur();
		assertTrue(AppletMX.EcritureElectriqueProx(3));
		assertTrue(AppletMX.LectureElectriqueProx(3));
		// The visitor card comes back in upper case, the same as through the other reader.
		assertEquals(VISITEUR_ECRIT, champsVisiteurLus());
	}

	@Test
	public void attendQueLaCarteSoitPosee() {
		// The property now names a file that does not exist, so neither reader sees a card.
		System.setProperty("carte", carte + ".absente");
		// The hook runs on each dialog. On the second absence message it puts the card back, so
		// once that dialog closes, the waiting write finds the card and completes.
		aChaqueDialogue = () -> {
			if (messages.size() == 2)
				System.setProperty("carte", carte.toString());
		};
		champsVisiteur();
		assertTrue(AppletMX.EcritureElectriqueProx(3));
		// Each absence gives one dialog, and the completion message comes after the card is found.
		assertEquals(List.of("Absence de la Carte sur le Lecteur", "Absence de la Carte sur le Lecteur",
				"Mise à Jour de la Carte Visiteur Terminée"), messages);
	}
}

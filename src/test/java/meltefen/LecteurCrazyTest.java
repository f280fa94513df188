/*
 * Exercises AppletMX's jobs on the reader path numbered 1 against the card file. The jobs write
 * and read back Personnel, Adherent and visitor cards, access profiles cut into slices, the
 * cashier card and the card balance. They also refuse a card of the wrong category, a missing
 * card, a sale above the balance and a null field. Results are checked through AppletMX's static
 * fields, the recorded dialog messages, or raw blocks read with bloc.
 */
package meltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** The jobs on the CardMan reader (Personnel, Adherent and visitor cards, profiles, balance). */
public class LecteurCrazyTest extends CarteTest {

	@Test
	public void personnaliseEtRelitUneCartePersonnel() {
		champsPersonnel();
		// An accented capital checks that a non-ASCII letter survives the write and the read.
		AppletMX.nomNaissancePersonnel = "DIÉDHIOU";
		assertTrue(AppletMX.EcritureElectriqueCrazy(1));
		assertTrue(AppletMX.LectureElectriqueCrazy(1));
		// The issue date comes back as today and the expiry date as five years on, and the balance
		// reads "0.0" although none was set.
		assertEquals(List.of("P", "P12345", "DIÉDHIOU", "AMINATA", "F", "12/03/1980", "THIES", "1234567890123", "770000000",
				"ENSEIGNANT", dansAnnees(0), dansAnnees(5), "0.0", "0000042"),
				List.of(AppletMX.catgp, AppletMX.matrPersonnel, AppletMX.nomNaissancePersonnel, AppletMX.prenomPersonnel,
						AppletMX.sexePersonnel, AppletMX.dateNaissancePersonnel, AppletMX.lieuNaissancePersonnel,
						AppletMX.cniPersonnel, AppletMX.telephonePersonnel, AppletMX.ProfilPersonnel,
						AppletMX.datedelivrancecartePersonnel, AppletMX.dateexpirationcartePersonnel,
						AppletMX.SoldePersonnel.trim(), AppletMX.numCartePersonnel.trim()));
		assertEquals(List.of("La personnalisation de la Carte Personnel est Terminée", "Lecture de Carte Personnel Terminée"), messages);
	}

	@Test
	public void litLesSeptTranchesDuProfilDAcces() {
		champsPersonnel();
		AppletMX.EcritureElectriqueCrazy(1);
		// Slots 10 to 16 each get 32 characters. For t = 3, the text is "TRANCHE3" followed by 3
		// padded with zeros to 24 digits. The Personnel read then returns each whole slot in
		// tranche1 to tranche7.
		for (int t = 1; t <= 7; t++)
			assertTrue(AppletMX.ecrireProfilAcces(9 + t, String.format("TRANCHE%d%024d", t, t)));
		assertTrue(AppletMX.LectureElectriqueCrazy(1));
		assertEquals(List.of("TRANCHE1000000000000000000000001", "TRANCHE2000000000000000000000002",
				"TRANCHE3000000000000000000000003", "TRANCHE4000000000000000000000004", "TRANCHE5000000000000000000000005",
				"TRANCHE6000000000000000000000006", "TRANCHE7000000000000000000000007"),
				List.of(AppletMX.tranche1, AppletMX.tranche2, AppletMX.tranche3, AppletMX.tranche4, AppletMX.tranche5,
						AppletMX.tranche6, AppletMX.tranche7));
	}

	@Test
	public void personnaliseEtRelitUneCarteAdherent() {
		champsPersonnel();
		AppletMX.matrAdherent = "A777";
		AppletMX.nomNaissanceAdherent = "NDIAYE";
		AppletMX.prenomAdherent = "MOUSSA";
		AppletMX.sexeAdherent = "M";
		AppletMX.dateNaissanceAdherent = "01/01/1990";
		AppletMX.lieuNaissanceAdherent = "DAKAR";
		AppletMX.cniAdherent = "987654321";
		AppletMX.telephoneAdherent = "780000000";
		AppletMX.ProfilAdherent = "SPORT";
		AppletMX.numCarteAdherent = "0000077";
		assertTrue(AppletMX.EcritureElectriqueCrazy(2));
		assertTrue(AppletMX.LectureElectriqueCrazy(2));
		// An Adherent card gets category "A" and expires ten years on, against five years for
		// Personnel.
		assertEquals(List.of("A", "A777", "NDIAYE", "MOUSSA", "M", "01/01/1990", "DAKAR", "987654321", "780000000", "SPORT",
				dansAnnees(0), dansAnnees(10), "0.0", "0000077"),
				List.of(AppletMX.catga, AppletMX.matrAdherent, AppletMX.nomNaissanceAdherent, AppletMX.prenomAdherent,
						AppletMX.sexeAdherent, AppletMX.dateNaissanceAdherent, AppletMX.lieuNaissanceAdherent,
						AppletMX.cniAdherent, AppletMX.telephoneAdherent, AppletMX.ProfilAdherent,
						AppletMX.datedelivrancecarteAdherent, AppletMX.dateexpirationcarteAdherent,
						AppletMX.SoldeAdherent, AppletMX.numCarteAdherent.trim()));
		// A Personnel card can then be written over the Adherent card on the same card file and
		// read back.
		assertTrue(AppletMX.EcritureElectriqueCrazy(1));
		assertTrue(AppletMX.LectureElectriqueCrazy(1));
	}

	@Test
	public void ecritEtRelitUneCarteVisiteur() {
		champsVisiteur();
		assertTrue(AppletMX.EcritureElectriqueCrazy(3));
		assertTrue(AppletMX.LectureElectriqueCrazy(3));
		assertEquals(VISITEUR_ECRIT, champsVisiteurLus());
	}

	@Test
	public void refuseUneCarteDUneAutreCategorie() {
		champsPersonnel();
		AppletMX.EcritureElectriqueCrazy(1);
		// Only the refusals below should be counted, not the message from writing the card.
		messages.clear();
		assertFalse(AppletMX.LectureElectriqueCrazy(2));
		assertFalse(AppletMX.LectureElectriqueCrazy(3));
		assertEquals(List.of("Veuillez présenter une Carte d'adherent", "Veuillez présenter une Carte Visiteur"), messages);
	}

	@Test
	public void sansCarteSurLeLecteurRienNEstEcrit() {
		// With the file gone, neither reader reports a card, and the write must not create the
		// file again.
		carte.toFile().delete();
		champsPersonnel();
		assertFalse(AppletMX.EcritureElectriqueCrazy(1));
		assertEquals(List.of("Merci de positionner la carte sur le lecteur"), messages);
		assertFalse(Files.exists(carte));
	}

	@Test
	public void ecritEtRelitUnProfilDAcces() {
		assertTrue(AppletMX.ecrireProfilAcces(12, "AAAAAAAABBBBBBBBCCCCCCCCDDDDDDDD"));
		assertTrue(AppletMX.LectureProfil(12));
		// LectureProfil cuts the 32-character profile into four 8-character slices and leaves
		// tranche5 empty.
		assertEquals(List.of("AAAAAAAA", "BBBBBBBB", "CCCCCCCC", "DDDDDDDD", ""),
				List.of(AppletMX.tranche1, AppletMX.tranche2, AppletMX.tranche3, AppletMX.tranche4, AppletMX.tranche5));
	}

	@Test
	public void unProfilCourtEstCompleteDeZeros() throws IOException {
		assertTrue(AppletMX.ecrireProfilAcces(12, "AAAAAAAABBBBBBBBCCCCCCCC"));
		// Profile 12 occupies blocks 48 to 50. A 24-character profile fills block 48 and half of
		// block 49, and the rest of block 49 is padded with '0'. Block 50 stays unwritten.
		assertEquals(List.of("AAAAAAAABBBBBBBB", "CCCCCCCC00000000", ""), List.of(bloc(48), bloc(49), bloc(50)));
		assertTrue(AppletMX.ecrireProfilAcces(12, ""));
		// An empty profile turns all three blocks into '0' characters.
		assertEquals(List.of("0000000000000000", "0000000000000000", "0000000000000000"), List.of(bloc(48), bloc(49), bloc(50)));
	}

	@Test
	public void ecritUneCarteCaissier() throws IOException {
		assertTrue(AppletMX.ecrireCaissier());
		// The cashier card sets block 1 to "1475" and block 2 to "1".
		assertEquals(List.of("1475", "1"), List.of(bloc(1), bloc(2)));
	}

	@Test
	public void rechargeEtVendSurLaCarte() throws IOException {
		Run_AppletMX.main(new String[0]);
		// After Run_AppletMX.main, block 33, which holds the balance, reads "10.0".
		assertEquals("10.0", bloc(33));
		assertTrue(AppletMX.gererSolde("10", 1, 1));
		assertTrue(AppletMX.gererSolde("5.5", 2, 1));
		// A recharge of 10 (operation 1) followed by a sale of 5.5 (operation 2) on reader path 1
		// gives 10 + 10 - 5.5 = 14.5.
		assertEquals("14.5", bloc(33));
	}

	@Test
	public void uneVenteAuDelaDuSoldeEstRefusee() throws IOException {
		AppletMX.gererSolde("10", 1, 1);
		// The blank card holds 10 after the recharge, so a sale of 10.5 is refused and the balance
		// block keeps "10.0".
		assertFalse(AppletMX.gererSolde("10.5", 2, 1));
		assertEquals(List.of("Votre solde est insuffisant,merci de recharger votre carte"), messages);
		assertEquals("10.0", bloc(33));
	}

	@Test
	public void litLesBlocsApresChargementDeLaCle() {
		Encodeur encodeur = new Encodeur();
		// Encodeur is driven directly here. The reader check comes before encode, and the number
		// is read back with key byte 1, trimmed of its padding.
		assertTrue(encodeur.verifierLecteurCrazy());
		encodeur.encode("0000042", "NCARTE_PERSO");
		assertEquals("0000042", encodeur.lectureNumSerie(new byte[] { 1 }).trim());
	}

	@Test
	public void unChampNulNEcritRien() throws IOException {
		Encodeur encodeur = new Encodeur();
		encodeur.verifierLecteurCrazy();
		assertFalse(encodeur.encode(null, "MATR_PERSO"));
		assertFalse(encodeur.encoder(null, "NOM_ETU"));
		// A size of zero shows that neither call wrote any block.
		assertEquals(0, Files.size(carte));
	}
}

/*
 * Checks the applet's display jobs. GetVersion reports its version through one dialog.
 * appercuCarte, for card types 1 to 3, opens one visible window for the recto image and one for
 * the verso image of the holder whose id ends the BMP file names. When an image cannot be read, it
 * shows a single error dialog instead. The messages come from the dialog capture set up in
 * CarteTest.
 */
package meltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The applet's version and the card previews. */
public class AffichageTest extends CarteTest {

	@Test
	public void montreLaVersion() {
		AppletMX.GetVersion();
		assertEquals(Arrays.asList("Applet version : V.120"), messages);
	}

	@Test
	public void montreLeRectoEtLeVersoDeChaqueCarte() throws IOException {
		String images = dossier.getRoot() + "/";
		for (String nom : new String[] { "Etudiant_Recto_E1", "Etudiant_Verso_E1", "Personnel_Recto_P1",
				"Personnel_Verso_P1", "Visiteur_Recto_V1", "Visiteur_Verso_V1" })
			ImageIO.write(new BufferedImage(40, 25, BufferedImage.TYPE_INT_RGB), "bmp", new File(images + "\\Carte_" + nom + ".bmp"));
		AppletMX.chemincarterecto = AppletMX.chemincarteverso = images;
		// Type 1 pairs with the Etudiant files, type 2 with the Personnel files and type 3 with
		// the Visiteur files, as the expected window titles show.
		AppletMX.idEtudiant = "E1";
		AppletMX.matrPersonnel = "P1";
		AppletMX.numeroCarte = "V1";
		for (int type = 1; type <= 3; type++)
			AppletMX.appercuCarte(type);
		// Only visible frames are compared, and as a set, so the order in which the six previews
		// open does not matter.
		assertEquals(Set.of("Aperçu Carte Etudiant Recto", "Aperçu Carte Etudiant Verso", "Aperçu Carte Professionnelle Recto",
				"Aperçu Carte Professionnelle Verso", "Aperçu Carte Visiteur Recto", "Aperçu Carte Visiteur Verso"),
				Arrays.stream(Frame.getFrames()).filter(Frame::isVisible).map(Frame::getTitle).collect(Collectors.toSet()));
		assertTrue(messages.isEmpty());
	}

	@Test
	public void uneImageIlisibleDonneUnMessage() {
		AppletMX.chemincarterecto = AppletMX.chemincarteverso = dossier.getRoot() + "/";
		// No image for P2 was written, so the Personnel preview has nothing to load.
		AppletMX.matrPersonnel = "P2";
		AppletMX.appercuCarte(2);
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Erreur de Chargement de Carte"));
	}
}

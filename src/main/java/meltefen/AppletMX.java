/*
 * Drives a card-personalization workstation from an applet. It writes holder data to contactless
 * cards, reads it back into static fields, manages access-profile blocks and a stored balance,
 * runs external helper programs, and shows or prints card images. All state lives in public static
 * fields: a caller fills them before a write and reads them after a read. Most public operations
 * do their work inside AccessController.doPrivileged, and the boolean ones report their outcome
 * through the shared actionTermine flag, which is what they return. Helper programs leave their
 * exit status in verifier, and InitData later blanks a field group together with the shared folder
 * paths, so those paths must be set again before the next call that needs them.
 */
package meltefen;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Holds every card field as public static state shared by all calls. An operation's inputs and
 * outputs are simply the fields it sets or reads, and a read for one card type overwrites what an
 * earlier read left.
 */
public class AppletMX extends JApplet {

	private static final long serialVersionUID = 1L;
	/**
	 * Text shown by GetVersion; it is private, so only this class can change it.
	 */
	private static String version = "Applet version : V.120";
	/**
	 * Running log. The write methods append each encode or encoder result to it, and the program
	 * runners append each launched command line. ecrireProfilAcces, ecrireCaissier and gererSolde
	 * restart it with a marker line instead of appending.
	 */
	public static String resultat = "....\n";     // Affichage productif
	/**
	 * Exit status of the last external program. It is set true just before the launch and false on
	 * a nonzero exit code or any exception. Callers copy it straight into actionTermine right
	 * after executerProgramme returns.
	 */
	public static boolean verifier = false;
	/**
	 * Outcome of the last operation. Each privileged action resets it to false at its start and
	 * sets it true only when a branch reaches its end. The boolean operations return this field
	 * rather than the value produced by doPrivileged.
	 */
	public static boolean actionTermine =false;

	/**
	 * Set to false whenever a read finds a card of the wrong category; every assignment in this
	 * class sets it false.
	 */
	public static boolean categorieCarte =false;
	/**
	 * Single reader interface shared by every card operation. Each operation runs the matching
	 * verifierLecteur check on it before reading or writing any block.
	 */
	private static Encodeur encodeur = new Encodeur();
	// **** Block pour les carte PERSONNEL (P) , ETUDIANT (E) ,ADHERENT (A) , VISITEUR (V) **************************// 
	public static BufferedImage prototypeRecto ;
	/**
	 * Last recto and verso images loaded by appercuCarte; each preview replaces both.
	 */
	public static BufferedImage prototypeVerso ;

	/**
	 * Category letter written in front of the student identifier as catge;id. The student read
	 * checks the card for the letter E itself, not for this field.
	 */
	public static String catge = "E"; 		                    
	public static String pine = "0000" ; 	
	public static String idEtudiant; 			                      //  carte étudiant
	public static String nomNaissEtudiant;                         //    carte étudiant
	public static String prenomEtudiant;                            //    carte étudiant
	public static String nomMaritalEtudiant;                           //    carte étudiant
	public static String sexeEtudiant;                                 //    carte étudiant
	public static String dateNaissEtudiant;                               //    carte étudiant
	public static String bourseEtudiant;                               //    carte étudiant
	public static String infoBuEtudiant;                               //    carte étudiant
	public static String infoCoudEtudiant;                                //    carte étudiant
	public static String lieuNaissEtudiant;                               //    carte étudiant
	public static String nationaliteEtudiant;                             //    carte étudiant
	public static String adreEmailEtudiant;                            //    carte étudiant
	public static String cniEtudiant;                                  //    carte étudiant
	public static String ineEtudiant;                                  //    carte étudiant
	public static String codeEtab1Etudiant;                               //    carte étudiant
	public static String codeEtab2Etudiant;                               //    carte étudiant
	public static String codeEtab3Etudiant;                              //    carte étudiant
	public static String etab1Etudiant;                                //    carte étudiant
	public static String etab2Etudiant;                                //    carte étudiant
	public static String etab3Etudiant;                                 //    carte étudiant
	public static String nivForm1Etudiant;                                //    carte étudiant
	public static String nivForm2Etudiant;                               //    carte étudiant
	public static String nivForm3Etudiant;                                //    carte étudiant
	public static String nivSect1Etudiant;	                            //    carte étudiant
	public static String nivSect2Etudiant;	                            //    carte étudiant
	public static String nivSect3Etudiant;	                            //    carte étudiant
	public static String annAcademiqueEtudiant;	                        //    carte étudiant
	public static String infoservicesEtudiant;	                         //    carte étudiant
	public static String datemajservicesEtudiant;	                         //    carte étudiant
	public static String datedelivrancecarteEtudiant;	                    //    carte étudiant
	public static String dateexpirationcarteEtudiant;	                    //    carte étudiant

	/**
	 * Four one-letter flags taken from the first part of the student's combined field, before they
	 * are split into sexe, bourse, BU and COUD.
	 */
	public static String SEXE_BOURSE_BU_COUD;
	/**
	 * Folder paths, from here through cheminexeimpression, used to build helper-program and image
	 * file names. InitData blanks them to a single space, except that type 2 keeps
	 * cheminexeacquisition, so they must be set again before the next operation that needs them.
	 */
	public static String cheminexeacquisition;
	public static String cheminenregphoto;
	public static String cheminprotorecto;
	public static String cheminprotoverso;
	public static String cheminrecupphoto;
	public static String chemincarterecto;
	public static String chemincarteverso;
	public static String cheminexeimpression; 
	public static String cheminrecupcodebarre; 
	public static String codeBarreEtudiant; 
	public static String cheminrecupbande; 
	private static String SoldeCarte;
	/**
	 * Overwritten with the category read from the card by LectureElectriqueCrazy and
	 * lire_Fichier_Txt; InitData(1) restores P.
	 */
	public static String catgp ="P"; 		                    // Categorie Personnel
	public static String pinp = "0000" ;
	public static String id;                                            // Personnel
	public static String numEmploiPersonnel;                            //  carte Personnel
	public static String matrPersonnel;                                 //  carte Personnel
	public static String ProfilPersonnel;	                            //  carte Personnel
	public static String dateEmbauchePersonnel;	                        //  carte Personnel
	public static String nomNaissancePersonnel;                          //  carte Personnel
	public static String prenomPersonnel;                                //  carte Personnel
	public static String nomMaritalPersonnel;                           //  carte Personnel
	public static String sexePersonnel;                                 //  carte Personnel
	public static String dateNaissancePersonnel;                        //  carte Personnel
	public static String lieuNaissancePersonnel;                        //  carte Personnel
	public static String cniPersonnel;                                  //  carte Personnel
	public static String nationalitePersonnel;                          //  carte Personnel
	public static String emailPersonnel;                                //  carte Personnel 
	public static String structAffectPersonnel;                         //  carte Personnel
	public static String classificationPersonnel;                       //  carte Personnel
	public static String gradePersonnel;                                 //  carte Personnel
	public static String categoriePersonnel;                            //  carte Personnel
	public static String infoservicesPersonnel;                               //  carte Personnel
	public static String datemajservicesPersonnel;                            //  carte Personnel
	public static String datedelivrancecartePersonnel;                        //  carte Personnel
	public static String dateexpirationcartePersonnel;                        //  carte Personnel
	public static String telephonePersonnel;                            //  carte Personnel 
	public static String SoldePersonnel;                            //  carte Personnel 
	public static String numCartePersonnel;                            //  carte Personnel 
	// *** Block carte Adherent ****//
	public static String catga ="A";
	public static String matrAdherent;
	public static String nomNaissanceAdherent; 
	public static String prenomAdherent;
	public static String sexeAdherent;
	public static String dateNaissanceAdherent;
	public static String lieuNaissanceAdherent;
	public static String cniAdherent; 
	public static String telephoneAdherent;
	public static String ProfilAdherent;
	public static String datedelivrancecarteAdherent;
	public static String dateexpirationcarteAdherent;
	public static String SoldeAdherent;
	public static String numCarteAdherent;
	/**
	 * lire_Fichier_Txt fills uid and numCarte, and aid is passed first to DesFire.exe. InitData(1)
	 * clears all three to an empty string.
	 */
	public static String uid;
	public static String numCarte;
	public static String aid;

	// *** Block carte Visiteur ****// 

	public static String catgv ="V";
	/**
	 * Written as the first visitor field by both visitor write branches.
	 */
	public static String pinv = "0000" ;
	public static String NomnaissanceVisiteur;
	public static String PrenomVisiteur;
	public static String NommaritalVisiteur;
	public static String SexeVisiteur;
	public static String DatedenaissanceVisiteur;
	public static String LieunaissanceVisiteur;
	public static String cnivisiteur;
	public static String DatedebutvaliditeVisiteur;
	public static String DateFinvaliditeVisiteur;
	public static String NationaliteVisiteur;
	public static String EntiteprovenanceVisiteur;
	public static String FonctionVisiteur;
	public static String StructureaccueilVisiteur;
	public static String ObjetpresenceVisiteur;
	public static String infoservicesVisiteur;
	public static String datemajservicesVisiteur;
	/**
	 * Used only to build the visitor preview file names in appercuCarte.
	 */
	public static String numeroCarte;

	/**
	 * Access-profile slices. LectureElectriqueCrazy fills all seven from three-block groups
	 * starting at block 40, while LectureProfil fills only tranche1 to tranche5 from one sector.
	 */
	public static String tranche1 ;
	public static String tranche2 ;
	public static String tranche3 ;
	public static String tranche4 ;
	public static String tranche5 ;
	public static String tranche6 ;
	public static String tranche7 ;
	/**
	 * Reset to a single space by InitData(2).
	 */
	public static String Atranche1 ;
	public static String Atranche2 ;
	public static String Atranche3 ;
	public static String Atranche4 ;
	public static String Atranche5 ;
	public static String Atranche6 ;
	public static String Atranche7 ;


	public static String CheminFichierlocal ;
	/**
	 * Path of the text file that ReadCard.exe is given as its argument, and that lire_Fichier_Txt
	 * reads and then deletes.
	 */
	public static String CheminFichierServer ;

	// *** Block TEXTE VERSO CARTE  ****// 
	public static String text_verso1 ="« IMPORTANT : Cette carte est strictement personnelle. Toute personne trouvant cette carte est priée de" ;
	public static String text_verso2 ="bien vouloir l’adresser à : Université Exemple, Rectorat – B.P. 1234, Ville-Exemple (Pays-Exemple) »"; 
	public static String text_verso3 =" "; 
	/**
	 * Cleared to an empty string by InitData(1).
	 */
	public static String  SoldeRecharge;
	//**** Affichage de la Version de l'applet***//
	public static void GetVersion(){		
		// Shows the version string in a modal information dialog, so the calling thread waits
		// until the operator closes it.
		JOptionPane.showMessageDialog(null, version, "ExempleGroup", JOptionPane.INFORMATION_MESSAGE, null);		
	};

	//******** Appel des differentes fonction a la volée ********//
	public static boolean EcritureElectriqueCrazy(final int etape){				
		// Personalizes a card on the Crazy reader. etape 1 writes a staff card, 2 a member card, 3
		// a visitor card, and 4 hands a staff card to DesFire.exe. Any other etape writes nothing
		// and returns false. Exceptions from the action, whether wrapped by doPrivileged or thrown
		// unchecked, reach the catch below, which reports them and returns false.
		try{
		// Runs the action with this class's own permissions rather than those of its callers. The
		// Boolean it returns is discarded, and the outcome is read back from actionTermine.
		AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>() {

			@Override
			public Boolean run() throws Exception {
				// Reset first, so that an early return or an unmatched etape leaves the method
				// returning false.
				actionTermine =false;
				// A failed reader check returns before any date is formatted or any field is
				// written.
				if(encodeur.verifierLecteurCrazy() == false){
					return false;
				}
				else{	
					//******Ecriture Carte Personnel ******//
					if(etape==1){
						DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
						Date date_DelivPers = new Date();
						Date date_MAJServPers = new Date();
						Date date_ExpPers = new Date();

						// The calendar ends up holding the update date, because the second setTime
						// replaces the first; both Date objects are taken a moment apart at the
						// call.
						GregorianCalendar calendarDelivPers = new GregorianCalendar();
						calendarDelivPers.setTime(date_DelivPers);
						calendarDelivPers.setTime(date_MAJServPers);

						// date_ExpPers Tps 5 Ans
						calendarDelivPers.add(Calendar.YEAR, 5);
						// Expiry is five years after today: a card issued on day D of year Y
						// expires on day D of year Y+5, formatted dd/MM/yyyy like the other dates.
						date_ExpPers = calendarDelivPers.getTime();	
						// A new staff card starts with a zero balance, stored as text that
						// gererSolde later parses with Double.parseDouble.
						SoldePersonnel= "0.0";
						datedelivrancecartePersonnel = df.format(date_DelivPers);
						datemajservicesEtudiant= df.format(date_MAJServPers);
						dateexpirationcartePersonnel= df.format(date_ExpPers);
						// encode yields a boolean, as gererSolde's assignment to actionTermine
						// shows, so each line appends true or false to resultat. The fields are
						// encoded in this fixed order, and the sequence goes on even after one
						// encode reports false.
						resultat=resultat+encodeur.encode(catgp, "CATEG_PERSO");	
						resultat=resultat+encodeur.encode(matrPersonnel, "MATR_PERSO");	
						resultat=resultat+encodeur.encode(nomNaissancePersonnel, "NOM_PERSO");
						resultat=resultat+encodeur.encode(prenomPersonnel, "PRENOM_PERSO");
						resultat=resultat+encodeur.encode(sexePersonnel, "SEXE_PERSO");	
						resultat=resultat+encodeur.encode(dateNaissancePersonnel, "DATENAISSANCE_PERSO");
						resultat=resultat+encodeur.encode(lieuNaissancePersonnel , "LIEU_NAISS_PERSO");
						resultat=resultat+encodeur.encode(cniPersonnel, "CNI_PERSO");
						resultat=resultat+encodeur.encode(telephonePersonnel, "TELE_PERSO");
						resultat=resultat+encodeur.encode(ProfilPersonnel, "PROFIL_PERSO");
						resultat=resultat+encodeur.encode(datedelivrancecartePersonnel, "DATE_DELCARTE_PERSO");
						resultat=resultat+encodeur.encode(dateexpirationcartePersonnel, "DATE_EXPCARTEPERSO");
						resultat=resultat+encodeur.encode(SoldePersonnel, "SOLDE_PERSO");
						resultat=resultat+encodeur.encode(numCartePersonnel, "NCARTE_PERSO");
						// The dialog is modal, so actionTermine and the reset below run only after
						// the operator closes it.
						JOptionPane.showMessageDialog(null, "La personnalisation de la Carte Personnel est Terminée", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
						actionTermine=true;
						// Clears the staff fields and the path fields once the card is written, so
						// the caller must reload them for the next card.
						InitData(1);
					}
					// ******Ecriture Carte Adherent **** //
					if(etape==2){
						DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
						Date date_DelivPers = new Date();
						Date date_MAJServPers = new Date();
						Date date_ExpPers = new Date();

						GregorianCalendar calendarDelivPers = new GregorianCalendar();
						calendarDelivPers.setTime(date_DelivPers);
						calendarDelivPers.setTime(date_MAJServPers);

						// date_ExpPers Tps 10 Ans
						calendarDelivPers.add(Calendar.YEAR, 10);
						// Member cards get ten years of validity, computed the same way as in the
						// staff branch.
						date_ExpPers = calendarDelivPers.getTime();	
						datedelivrancecarteAdherent= df.format(date_DelivPers);
						datemajservicesPersonnel= df.format(date_MAJServPers);
						dateexpirationcarteAdherent= df.format(date_ExpPers);
						// A new member card also starts with a zero balance as text.
						SoldeAdherent= "0.0";
						resultat=resultat+encodeur.encode(catga, "CATEG_ADH");	
						resultat=resultat+encodeur.encode(matrAdherent, "MATR_ADH");	
						resultat=resultat+encodeur.encode(nomNaissanceAdherent, "NOM_ADH");
						resultat=resultat+encodeur.encode(prenomAdherent, "PRENOM_ADH");
						resultat=resultat+encodeur.encode(sexeAdherent, "SEXE_ADH");	
						resultat=resultat+encodeur.encode(dateNaissanceAdherent, "DATENAISSANCE_ADH");
						resultat=resultat+encodeur.encode(lieuNaissanceAdherent , "LIEU_NAISS_ADH");
						resultat=resultat+encodeur.encode(cniAdherent, "CNI_ADH");
						resultat=resultat+encodeur.encode(telephoneAdherent, "TELE_ADH");
						resultat=resultat+encodeur.encode(ProfilAdherent, "PROFIL_ADH");
						resultat=resultat+encodeur.encode(datedelivrancecarteAdherent, "DATE_DELCARTE_ADH");
						resultat=resultat+encodeur.encode(dateexpirationcarteAdherent, "DATE_EXPCARTEADH");
						resultat=resultat+encodeur.encode(SoldeAdherent, "SOLDE_ADH");
						resultat=resultat+encodeur.encode(numCarteAdherent, "NCARTE_ADH");
						JOptionPane.showMessageDialog(null, "La personnalisation de la Carte Adherent est Terminée", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
						actionTermine=true;
						InitData(2);
					}	
					//******Ecriture Carte Visiteur ******//
					if(etape==3){					
						// Visitor fields go through encoder rather than encode. Category and CNI
						// share one field as V;CNI, and sex and birth date share another; the
						// visitor reads split both on the semicolon.
						resultat=resultat+encodeur.encoder(pinv, "CODEPIN_VISI");// PIN de la carte
						resultat =resultat+encodeur.encoder(catgv + ";"+cnivisiteur, "IDENTIFICATION_VISITEUR");
						// toUpperCase throws on a null field. That exception ends the write at
						// that point with the error dialog and false, so the later fields are not
						// encoded.
						resultat=resultat+encodeur.encoder(NomnaissanceVisiteur.toUpperCase(), "NOM_VISITEUR");	
						resultat=resultat+encodeur.encoder(PrenomVisiteur.toUpperCase(), "PRENOM_VISITEUR");	
						resultat=resultat+encodeur.encoder(NommaritalVisiteur.toUpperCase(), "NOMMARITAL_VISITEUR");
						resultat=resultat+encodeur.encoder(SexeVisiteur + ";" + DatedenaissanceVisiteur, "SEXE_DATENAISSANCE_VISITEUR");
						resultat=resultat+encodeur.encoder(LieunaissanceVisiteur.toUpperCase(), "LIEUNAI_VISITEUR");	
						resultat=resultat+encodeur.encoder(NationaliteVisiteur.toUpperCase(), "NATIONALITE_VISITEUR");
						resultat=resultat+encodeur.encoder(EntiteprovenanceVisiteur.toUpperCase(), "ENTITEPROV_VISITEUR");
						resultat=resultat+encodeur.encoder(StructureaccueilVisiteur.toUpperCase(), "STRUCTUREACC_VISITEUR");
						resultat=resultat+encodeur.encoder(FonctionVisiteur.toUpperCase(), "FONCTION_VISITEUR");
						resultat=resultat+encodeur.encoder(ObjetpresenceVisiteur.toUpperCase(), "OBJETVISIT_VISITEUR");	
						resultat=resultat+encodeur.encoder(infoservicesVisiteur, "INFOSERVICE_VISITEUR");	
						resultat=resultat+encodeur.encoder(datemajservicesVisiteur, "DATEMAJSERVICE_VISITEUR");
						resultat=resultat+encodeur.encoder(DatedebutvaliditeVisiteur, "DATEDEB_VISITEUR");	
						resultat=resultat+encodeur.encoder(DateFinvaliditeVisiteur, "DATEFIN_VISITEUR");

						// Unlike the other branches, no completion dialog is shown before the
						// visitor fields are cleared.
						actionTermine=true;
						InitData(3);
					}
					//******Ecriture Carte Personnel via DesFire.exe ******//
					if(etape==4){
						DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
						Date date_DelivPers = new Date();
						Date date_MAJServPers = new Date();
						Date date_ExpPers = new Date();

						GregorianCalendar calendarDelivPers = new GregorianCalendar();
						calendarDelivPers.setTime(date_DelivPers);
						calendarDelivPers.setTime(date_MAJServPers);

						// date_ExpPers Tps 4 Ans
						calendarDelivPers.add(Calendar.YEAR, 4);
						// Four years of validity here, against five in etape 1.
						date_ExpPers = calendarDelivPers.getTime();
						datedelivrancecartePersonnel= df.format(date_DelivPers);
						datemajservicesPersonnel= df.format(date_MAJServPers);
						dateexpirationcartePersonnel= df.format(date_ExpPers);

						// Arguments reach DesFire.exe as separate strings in this fixed order:
						// aid, matricule, birth name, first name, opening balance 0.0, expiry,
						// card number and category P. A null field is passed as the text null by
						// executerProgramme.
						executerProgramme(cheminexeimpression+"\\DesFire.exe", aid, matrPersonnel, nomNaissancePersonnel, prenomPersonnel, "0.0", dateexpirationcartePersonnel, numCartePersonnel, "P");
						// Success here means only that DesFire.exe exited with code 0.
						actionTermine=verifier;

						// Clearing runs even when the helper failed, and it also blanks
						// cheminexeimpression.
						InitData(1);
					}
				}	
				// This value is discarded; the method returns actionTermine.
				return true;		
			}


		});
		}catch(Exception e){
				// Any failure, including a reader error in the middle of a sequence of writes,
				// ends here with a modal error dialog.
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Erreur de Communication avec le lecteur : " + e, "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
				actionTermine =false;		
				return actionTermine;
		}

		// Reached after a normal run; the value is true only if a branch completed.
		return  actionTermine;
	}

	public static boolean EcritureElectriqueProx(final int etape){				
		// Updates a card on the Prox reader. etape 1 writes student data, 2 staff, 3 visitor, and
		// 4 runs DesFire.exe without arguments. Every field goes through encoder. Branches 1 and 2
		// stamp only today's date as the service update date and never compute issue or expiry
		// dates.
		try{
		AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>() {

			@Override
			public Boolean run() throws Exception {
				actionTermine =false;
				// A failed check returns false, because actionTermine was just reset.
				if(encodeur.verifierLecteurProx() == false)
					return false;
				else{
					//****** Ecriture Carte Etudiant ***//
					if(etape==1){
						Date date_MAJServEtu = new Date();
						GregorianCalendar calendarMAJServEtu = new GregorianCalendar();
						calendarMAJServEtu.setTime(date_MAJServEtu);
						DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
						// Only the update date is formatted; the calendar above is set but never
						// shifted.
						datemajservicesEtudiant = df.format(date_MAJServEtu);
						// The identifier is stored as category;id, and LectureElectriqueProx
						// splits block 2 on the semicolon to recover both parts.
						resultat =resultat+encodeur.encoder(catge + ";"+idEtudiant, "IDENTIFICATION_ETU");
						resultat=resultat+encodeur.encoder(nomNaissEtudiant, "NOM_ETU");						
						resultat=resultat+encodeur.encoder(prenomEtudiant, "PRENOM_ETU");
						resultat=resultat+encodeur.encoder(nomMaritalEtudiant, "MARITAL_ETU");

						// Four one-letter flags are joined ahead of the semicolon and birth date:
						// sex M with flags 1, 0 and 1 gives M101;date. The read takes characters 0
						// to 3 as the four flags, so each flag must be exactly one character or
						// every later value shifts.
						resultat=resultat+encodeur.encoder(sexeEtudiant+bourseEtudiant+infoBuEtudiant+infoCoudEtudiant+";"+dateNaissEtudiant, "SEXE_BOURSE_BU_COUD_DATENAISSANCE_ETU");
						resultat=resultat+encodeur.encoder(lieuNaissEtudiant, "LIEU_NAISS_ETU");
						resultat=resultat+encodeur.encoder(nationaliteEtudiant, "NATIONALITE_ETU");
						resultat=resultat+encodeur.encoder(cniEtudiant, "CNI_ETU");
						resultat=resultat+encodeur.encoder(ineEtudiant, "INE_ETU");
						resultat=resultat+encodeur.encoder(codeEtab1Etudiant, "ETABLISSEMENT_1_ETU");
						resultat=resultat+encodeur.encoder(codeEtab2Etudiant, "ETABLISSEMENT_2_ETU");
						resultat=resultat+encodeur.encoder(codeEtab3Etudiant, "ETABLISSEMENT_3_ETU");
						resultat=resultat+encodeur.encoder(nivForm1Etudiant, "SECTION_1_ETU");
						resultat=resultat+encodeur.encoder(nivForm2Etudiant, "SECTION_2_ETU");
						resultat=resultat+encodeur.encoder(nivForm3Etudiant, "SECTION_3_ETU");	
						resultat=resultat+encodeur.encoder(annAcademiqueEtudiant, "ANNEE_ACAD");
						resultat=resultat+encodeur.encoder(infoservicesEtudiant, "INFO_SERVICEETU");	
						resultat=resultat+encodeur.encoder(datemajservicesEtudiant, "DMAJ_SERVICEETU");

						actionTermine=true;
						JOptionPane.showMessageDialog(null, "Mise à Jour de la Carte Etudiant Terminée", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
						// InitData type 1 clears the staff fields and the paths, not the student
						// fields just written.
						InitData(1);
					}
					//*** Ecriture Carte Personnel ***//
					if(etape==2){						
						Date date_MAJServPers = new Date();
						GregorianCalendar calendarMAJServPerson = new GregorianCalendar();
						calendarMAJServPerson.setTime(date_MAJServPers);
						// *** Formateaur Date ****//
						DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
						datemajservicesPersonnel= df.format(date_MAJServPers);

						//********* Encodage de la carte ***//
						resultat =resultat+encodeur.encoder(catgp + ";"+matrPersonnel, "IDENTIFICATION_PERS");
						resultat=resultat+encodeur.encoder(nomNaissancePersonnel, "NOM_PERS");						
						resultat=resultat+encodeur.encoder(prenomPersonnel , "PRENOM_PERS");
						resultat=resultat+encodeur.encoder(nomMaritalPersonnel, "MARITAL_PERS");
						// Sex and birth date share one field split by a semicolon; the read takes
						// part 0 and part 1.
						resultat=resultat+encodeur.encoder(sexePersonnel + ";" + dateNaissancePersonnel, "SEXE_DATENAISSANCE_PERS");
						resultat=resultat+encodeur.encoder(lieuNaissancePersonnel, "LIEUNAISS_PERS");
						resultat=resultat+encodeur.encoder(nationalitePersonnel, "NATIONALITE_PERS");
						resultat=resultat+encodeur.encoder(cniPersonnel, "CNI_PERS");
						resultat=resultat+encodeur.encoder(numEmploiPersonnel, "NUM_EMPLOI_PERS");	
						resultat=resultat+encodeur.encoder(emailPersonnel, "EMAIL_PERS");	
						resultat=resultat+encodeur.encoder(dateEmbauchePersonnel, "DATEEMBAUCHE_PERS");
						resultat=resultat+encodeur.encoder(structAffectPersonnel, "STRUCTURE_PERS");	
						resultat=resultat+encodeur.encoder(classificationPersonnel, "CLASSIFICATION_PERS");	
						resultat=resultat+encodeur.encoder(gradePersonnel, "GRADE_PERS");	
						resultat=resultat+encodeur.encoder(infoservicesPersonnel, "INFO_SERVICEPERS");
						resultat=resultat+encodeur.encoder(datemajservicesPersonnel, "DMAJ_SERVICEPERS");	


						actionTermine=true;
						JOptionPane.showMessageDialog(null, "Mise à Jour de la Carte Personnel Terminée", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
						// Type 2 clears the member fields and the paths.
						InitData(2);
					}

					//******Ecriture Carte Visiteur ******//
					if(etape==3){										
						// Same visitor layout as the Crazy branch, with a completion dialog added.
						resultat=resultat+encodeur.encoder(pinv, "CODEPIN_VISI");// PIN de la carte
						resultat =resultat+encodeur.encoder(catgv + ";"+cnivisiteur, "IDENTIFICATION_VISITEUR");
						resultat=resultat+encodeur.encoder(NomnaissanceVisiteur.toUpperCase(), "NOM_VISITEUR");	
						resultat=resultat+encodeur.encoder(PrenomVisiteur.toUpperCase(), "PRENOM_VISITEUR");	
						resultat=resultat+encodeur.encoder(NommaritalVisiteur.toUpperCase(), "NOMMARITAL_VISITEUR");
						resultat=resultat+encodeur.encoder(SexeVisiteur + ";" + DatedenaissanceVisiteur, "SEXE_DATENAISSANCE_VISITEUR");
						resultat=resultat+encodeur.encoder(LieunaissanceVisiteur.toUpperCase(), "LIEUNAI_VISITEUR");	
						resultat=resultat+encodeur.encoder(NationaliteVisiteur.toUpperCase(), "NATIONALITE_VISITEUR");
						resultat=resultat+encodeur.encoder(EntiteprovenanceVisiteur.toUpperCase(), "ENTITEPROV_VISITEUR");
						resultat=resultat+encodeur.encoder(StructureaccueilVisiteur.toUpperCase(), "STRUCTUREACC_VISITEUR");
						resultat=resultat+encodeur.encoder(FonctionVisiteur.toUpperCase(), "FONCTION_VISITEUR");
						resultat=resultat+encodeur.encoder(ObjetpresenceVisiteur.toUpperCase(), "OBJETVISIT_VISITEUR");	
						resultat=resultat+encodeur.encoder(infoservicesVisiteur, "INFOSERVICE_VISITEUR");	
						resultat=resultat+encodeur.encoder(datemajservicesVisiteur, "DATEMAJSERVICE_VISITEUR");
						resultat=resultat+encodeur.encoder(DatedebutvaliditeVisiteur, "DATEDEB_VISITEUR");	
						resultat=resultat+encodeur.encoder(DateFinvaliditeVisiteur, "DATEFIN_VISITEUR");

						actionTermine=true;
						JOptionPane.showMessageDialog(null, "Mise à Jour de la Carte Visiteur Terminée", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);

						InitData(3);
					}

					if(etape==4){

						// DesFire.exe runs with no arguments here, and its exit status alone
						// decides the result.
						executerProgramme(cheminexeimpression+"\\DesFire.exe");
						actionTermine=verifier;


						// Clears the visitor fields and the paths afterwards.
						InitData(3);

					}
				}
				return true;	
			}


		});
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Erreur de Communication avec le lecteur : " + e, "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
			actionTermine =false;		
			return actionTermine;
	}

	return  actionTermine;
	}

	//******** Lecture fichier texte apres exxecution de l'exe***//	
	public static void lire_Fichier_Txt() {  

		// Parses the text file left by ReadCard.exe. Each line is one value picked by its
		// position, and the file is deleted only after all seven values have been taken.
		String fichier = CheminFichierServer ;
		String chaine = "";           
		List<String> params = new ArrayList<String>(); 

		try {                                                                         
			// The reader uses the platform default charset, so accented names come out right only
			// if the file was written in that charset.
			InputStream ips=new FileInputStream(fichier);              
			InputStreamReader ipsr=new InputStreamReader(ips);        
			BufferedReader br=new BufferedReader(ipsr);                 

			String ligne;                                           

			// Every line is echoed to standard output and kept in params in file order.
			while ((ligne=br.readLine())!=null){  
				System.out.println(ligne);                
				params.add(ligne);   						
				chaine+=ligne+"\n";                           
			}
			br.close();

			// Line positions are 0 uid, 1 card number, 2 matricule, 3 birth name, 4 first name, 5
			// balance, 6 category. A file with fewer than seven lines throws at the first missing
			// index, which the catch turns into actionTermine false, and the file is left in
			// place.
			uid = params.get(0);
			numCarte = params.get(1);
			nomNaissancePersonnel = params.get(3);
			prenomPersonnel = params.get(4);
			matrPersonnel = params.get(2);
			SoldePersonnel = params.get(5);
			catgp = params.get(6);
			// After deletion, a later call without a fresh ReadCard.exe run fails on the missing
			// file.
			File file = new File(fichier);
			file.delete(); 
		}catch (Exception e){                                                 
			// Only actionTermine is changed here; fields assigned before the failure keep their
			// new values.
			System.out.println(e.toString());         
			actionTermine=false;

		}


	}

	//***************************Lecture electrique *****************************//

	public static boolean LectureElectriqueCrazy(final int etape){				
		// Reads a card on the Crazy reader into the static fields. etape 1 reads a staff card, 2 a
		// member card, 3 a visitor card, and 4 runs ReadCard.exe. No block number used here has
		// the form 4n+3, which matches the four-blocks-per-sector stride of LectureProfil.
		try{
		AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>() {

			@Override
			public Boolean run() throws Exception {

				AppletMX.actionTermine =false;
				String categorieporteur = "";
				String solde ="";
				String[] blocidentification = new String[2];
				String[] blocSexeBourseBuCoud = new String[2];
				String[] blocSexeDateNaiss = new String[2];
				String[] blocSexeDateNaissVisiteur = new String[2];
				// A missing reader clears both the staff and member field groups before returning
				// false.
				if(encodeur.verifierLecteurCrazy() == false){

					AppletMX.InitData(1);
					AppletMX.InitData(2);


					return false;

				}
				//***** Lecture Carte Personnel *****//
				if(etape==1){

					// Block 21 holds the category letter and block 33 the balance on staff and
					// member cards. The balance read here is kept only in a local variable.
					byte[] blocs ={21};
					categorieporteur = encodeur.lecture(blocs).trim();	

					byte[] blocSolde ={33};
					solde = encodeur.lecture(blocSolde).trim();	

					// The check uses contains rather than equals, so any category text containing
					// P passes. A card of another type clears both field groups and returns false.
					if(categorieporteur.contains("P")==false){
						AppletMX.InitData(1);
						AppletMX.InitData(2);
						AppletMX.categorieCarte =false;
						JOptionPane.showMessageDialog(null, "Veuillez présenter une Carte Personnel", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
						return false;}
					AppletMX.catgp = categorieporteur ;	
					byte[] blocMatri ={2};
					matrPersonnel = encodeur.lecture(blocMatri).trim();	
					// Multi-block fields list their blocks in order and are read as one text; the
					// first name, for example, spans blocks 6, 8 and 9.
					byte[] blocnomNaissPerso ={4,5};
					nomNaissancePersonnel = encodeur.lecture(blocnomNaissPerso).trim();	
					byte[] blocprenomPersonnel ={6,8,9};
					prenomPersonnel = encodeur.lecture(blocprenomPersonnel).trim();	
					byte[] blocsexPersonnel ={10,12};
					sexePersonnel = encodeur.lecture(blocsexPersonnel).trim();
					byte[] blocdateNaissancePersonnel ={13};
					dateNaissancePersonnel = encodeur.lecture(blocdateNaissancePersonnel).trim();
					byte[] bloclieuNaissancePersonnel ={14,16};
					lieuNaissancePersonnel = encodeur.lecture(bloclieuNaissancePersonnel).trim();
					byte[] bloccniPersonnel ={17,18};
					cniPersonnel = encodeur.lecture(bloccniPersonnel).trim();
					byte[] bloctelephonePersonnel ={20};
					telephonePersonnel = encodeur.lecture(bloctelephonePersonnel).trim();
					byte[] blocProfilPersonnel ={32};
					ProfilPersonnel = encodeur.lecture(blocProfilPersonnel).trim();
					byte[] blocdatedelivrancecartePersonnel ={22};
					datedelivrancecartePersonnel = encodeur.lecture(blocdatedelivrancecartePersonnel).trim();
					byte[] blocdateexpirationcartePersonnel ={24};
					dateexpirationcartePersonnel = encodeur.lecture(blocdateexpirationcartePersonnel).trim();
					byte[] SoldePersonnelblock ={33};
					// Balance and card number are stored untrimmed, unlike the other fields.
					SoldePersonnel = encodeur.lecture(SoldePersonnelblock);
					//** Lecture numero de la carte **//
					byte[] NumCartePersonnelblock ={1};
					numCartePersonnel = encodeur.lecture(NumCartePersonnelblock);

					//***** Lecture des 7 tranches reservées au profil d'accés ***//
					byte[] blocdtranche1 ={40,41,42};
					// Tranche k comes from blocks 40+4(k-1) to 42+4(k-1): tranche 3 reads 48, 49
					// and 50, and tranche 7 reads 64, 65 and 66.
					tranche1 = encodeur.lecture(blocdtranche1).trim();
					System.out.println("Tranche1:"+tranche1);
					byte[] blocdtranche2 ={44,45,46};
					tranche2 = encodeur.lecture(blocdtranche2).trim();
					System.out.println("Tranche2:"+tranche2);
					byte[] blocdtranche3 ={48,49,50};
					tranche3 = encodeur.lecture(blocdtranche3).trim();
					System.out.println("Tranche3:"+tranche3);
					byte[] blocdtranche4 ={52,53,54};
					tranche4 = encodeur.lecture(blocdtranche4).trim();
					System.out.println("Tranche4:"+tranche4);		
					byte[] blocdtranche5 ={56,57,58};
					tranche5 = encodeur.lecture(blocdtranche5).trim();
					System.out.println("Tranche5:"+tranche5);
					byte[] blocdtranche6 ={60,61,62};
					tranche6 = encodeur.lecture(blocdtranche6).trim();
					System.out.println("Tranche6:"+tranche6);
					byte[] blocdtranche7 ={64,65,66};
					tranche7 = encodeur.lecture(blocdtranche7).trim();
					System.out.println("Tranche7:"+tranche7);

					JOptionPane.showMessageDialog(null, "Lecture de Carte Personnel Terminée", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);

					// Unlike the Prox reads, a successful Crazy staff read does not clear the
					// fields, so the caller can display them.
					actionTermine=true;
				}

				//**** Lecture Carte Adherent ******//

				if(etape==2){

					byte[] blocs ={21};
					categorieporteur = encodeur.lecture(blocs).trim();	

					byte[] blocSolde ={33};
					solde = encodeur.lecture(blocSolde).trim();	
					// Same category and balance blocks as the staff card, but the category must
					// contain A.
					if(categorieporteur.contains("A")==false){
						AppletMX.InitData(1);
						AppletMX.InitData(2);
						JOptionPane.showMessageDialog(null, "Veuillez présenter une Carte d'adherent", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
						AppletMX.categorieCarte =false;
						return false;
					}
					AppletMX.catga = categorieporteur;
					byte[] blocMatri ={2};
					matrAdherent = encodeur.lecture(blocMatri).trim();	
					byte[] blocnomNaissPerso ={4,5};
					nomNaissanceAdherent = encodeur.lecture(blocnomNaissPerso).trim();	
					byte[] blocprenomPersonnel ={6,8,9};
					prenomAdherent = encodeur.lecture(blocprenomPersonnel).trim();	
					byte[] blocsexPersonnel ={10,12};
					sexeAdherent = encodeur.lecture(blocsexPersonnel).trim();
					byte[] blocdateNaissancePersonnel ={13};
					dateNaissanceAdherent = encodeur.lecture(blocdateNaissancePersonnel).trim();
					byte[] bloclieuNaissancePersonnel ={14,16};
					lieuNaissanceAdherent = encodeur.lecture(bloclieuNaissancePersonnel).trim();
					byte[] bloccniPersonnel ={17,18};
					cniAdherent = encodeur.lecture(bloccniPersonnel).trim();
					byte[] bloctelephonePersonnel ={20};
					telephoneAdherent = encodeur.lecture(bloctelephonePersonnel).trim();
					byte[] blocProfilPersonnel ={32};
					ProfilAdherent = encodeur.lecture(blocProfilPersonnel).trim();
					byte[] blocdatedelivrancecartePersonnel ={22};
					datedelivrancecarteAdherent = encodeur.lecture(blocdatedelivrancecartePersonnel).trim();
					byte[] blocdateexpirationcartePersonnel ={24};
					dateexpirationcarteAdherent = encodeur.lecture(blocdateexpirationcartePersonnel).trim();
					byte[] NumCarteblock ={1};
					// The card number is stored untrimmed, while the member balance is trimmed.
					numCarteAdherent = encodeur.lecture(NumCarteblock);
					byte[] SoldeAdherentblock ={33};
					SoldeAdherent = encodeur.lecture(SoldeAdherentblock).trim();
					JOptionPane.showMessageDialog(null, "Lecture de Carte Adherent Terminée", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
					actionTermine=true;


				}


				//**** Lecture Carte VIsiteur ******//

				if(etape==3){			
					// Visitor cards keep category;CNI in block 2 instead of using block 21, the
					// layout written by the visitor branches of both write methods.
					byte[] blocs ={2};
					blocidentification = encodeur.lecture(blocs).split(";");
					categorieporteur = blocidentification[0].trim();

					if(categorieporteur.contains("V")==false){
						JOptionPane.showMessageDialog(null, "Veuillez présenter une Carte Visiteur", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
						AppletMX.categorieCarte =false;
						return false;
					}						
					// Index 1 exists only when block 2 contains a semicolon; otherwise the
					// exception reaches the catch and the method returns false.
					cnivisiteur = blocidentification[1].trim();
					byte[] blocNomnaissanceVisiteur ={4,5};
					NomnaissanceVisiteur = encodeur.lecture(blocNomnaissanceVisiteur).trim();	
					byte[] blocPrenomVisiteur ={6,8,9};
					PrenomVisiteur = encodeur.lecture(blocPrenomVisiteur).trim();	
					byte[] blocNommaritalVisiteur ={10,12};
					NommaritalVisiteur = encodeur.lecture(blocNommaritalVisiteur).trim();	
					byte[] blocSEXE_DATENAISSANCEVISITEUR ={13};
					// Sex and birth date are not trimmed here, and a block without a semicolon
					// throws on index 1.
					blocSexeDateNaissVisiteur = encodeur.lecture(blocSEXE_DATENAISSANCEVISITEUR).split(";");
					SexeVisiteur = blocSexeDateNaissVisiteur[0];
					DatedenaissanceVisiteur = blocSexeDateNaissVisiteur[1];
					byte[] blocLieunaissanceVisiteur ={14,16};
					LieunaissanceVisiteur = encodeur.lecture(blocLieunaissanceVisiteur).trim();	
					byte[] blocNationaliteVisiteur ={17,18};
					NationaliteVisiteur = encodeur.lecture(blocNationaliteVisiteur).trim();	
					byte[] blocEntiteprovenanceVisiteur ={20,21};
					EntiteprovenanceVisiteur = encodeur.lecture(blocEntiteprovenanceVisiteur).trim();
					byte[] blocStructureaccueilVisiteur ={22,24};
					StructureaccueilVisiteur = encodeur.lecture(blocStructureaccueilVisiteur).trim();
					byte[] blocFonctionVisiteur ={25};
					FonctionVisiteur = encodeur.lecture(blocFonctionVisiteur).trim(); 
					byte[] blocObjetpresenceVisiteur ={26,28,29};
					ObjetpresenceVisiteur = encodeur.lecture(blocObjetpresenceVisiteur).trim();	
					byte[] blocinfoservicesVisiteur ={30,32,33};
					infoservicesVisiteur = encodeur.lecture(blocinfoservicesVisiteur).trim();	
					byte[] blocdatemajservicesVisiteur ={34};
					datemajservicesVisiteur = encodeur.lecture(blocdatemajservicesVisiteur).trim();
					byte[] blocDatedebutvaliditeVisiteur ={36};
					DatedebutvaliditeVisiteur = encodeur.lecture(blocDatedebutvaliditeVisiteur).trim();	
					byte[] blocDateFinvaliditeVisiteur ={37};
					DateFinvaliditeVisiteur = encodeur.lecture(blocDateFinvaliditeVisiteur).trim();
					actionTermine=true;

				}	//**** Lecture de la carte via l'exe sur la mifare desfire ***//

				if(etape==4){

					// Prints the command, then runs ReadCard.exe with the output file path.
					// lire_Fichier_Txt reads from the same CheminFichierServer path.
					System.out.println(cheminexeimpression+"\\ReadCard.exe"+" "+CheminFichierServer);
					executerProgramme(cheminexeimpression+"\\ReadCard.exe", CheminFichierServer);
					actionTermine=verifier;
					// Clears the staff fields and the paths, including cheminexeimpression,
					// whatever the exit status.
					InitData(1);

				}


				return true;
			}


		});
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Erreur de Communication avec le lecteur : " + e, "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
			actionTermine =false;		
			return actionTermine;
	}

	return  actionTermine;
	}

	//****** Lecture Profils d'accès **//	
	public static boolean LectureProfil(final int secteur){				
		// Reads an access profile from one sector on the Crazy reader, whose first three blocks
		// give tranche1 to tranche5.
		try{
		AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>() {

			@Override
			public Boolean run() throws Exception {
				// Four blocks per sector, so secteur 10 starts at block 40, the first tranche
				// group read by LectureElectriqueCrazy. The byte casts below keep only the low
				// eight bits, so block numbers above 127 become negative bytes.
				int blockIndex = secteur * 4;
				actionTermine =false;

				if(encodeur.verifierLecteurCrazy() == false)
					return false;

				byte[] tranchebloc1 = { (byte) blockIndex  };
				String dataSecteur = encodeur.lecture(tranchebloc1).trim();					
				// The trimmed first block splits at character 8: with 16 characters, tranche1 gets
				// characters 0 to 7 and tranche2 gets 8 to 15. Fewer than 8 characters make
				// substring throw, which ends in the error dialog and false.
				tranche1 = dataSecteur.substring(0, 8);
				tranche2 = dataSecteur.substring(8, dataSecteur.length());
				byte[] tranchebloc2 = { (byte) (blockIndex+1)  };
				System.out.println("length"+tranchebloc2.length);
				dataSecteur = encodeur.lecture(tranchebloc2).trim();					
				// The second block splits the same way into tranche3 and tranche4.
				tranche3 = dataSecteur.substring(0, 8);
				tranche4 = dataSecteur.substring(8, dataSecteur.length());
				byte[] tranchebloc3 = { (byte) (blockIndex+2)  };
				// The third block is taken whole; tranche6 and tranche7 keep their previous
				// values.
				tranche5 = encodeur.lecture(tranchebloc3).trim();
				actionTermine=true;		

				return actionTermine;

			}

		});
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Erreur de Communication avec le lecteur : " + e, "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
			actionTermine =false;		
			return actionTermine;
	}

	return  actionTermine;
	}

	// ****** lecture electrique Prox **** //

	public static boolean LectureElectriqueProx(final int etape){				
		// Reads a card on the Prox reader: etape 1 a student card, 2 staff, 3 visitor. The
		// category always comes from the first part of block 2, read once before the branch. Any
		// other etape reads only that block and returns false.
		try{
		AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>() {

			@Override
			public Boolean run() throws Exception {
				actionTermine =false;
				String categorieporteur = "";
				String[] blocidentification = new String[2];
				String[] blocSexeBourseBuCoud = new String[2];
				String[] blocSexeDateNaiss = new String[2];
				String[] blocSexeDateNaissVisiteur = new String[2];
				if(encodeur.verifierLecteurProx() == false)
					return false;

				// Block 2 holds category;identifier for all three card types. Without a semicolon
				// only index 0 exists, and each branch throws when it reads index 1.
				byte[] blocs ={2};
				blocidentification = encodeur.lecture(blocs).split(";");
				categorieporteur = blocidentification[0].trim();

				//****** Lecture Carte Etudiant		******//
				if(etape==1){
					// Any category text containing E is accepted as a student card.
					if(categorieporteur.contains("E")==false){
						AppletMX.categorieCarte =false;
						JOptionPane.showMessageDialog(null, "Veuillez présenter une Carte Etudiant", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
						return false;
					}									
					idEtudiant = blocidentification[1].trim();
					byte[] blocnomNaissEtudiant ={4,5};
					nomNaissEtudiant = encodeur.lecture(blocnomNaissEtudiant).trim();	
					byte[] blocprenomEtudiant ={6,8,9};
					prenomEtudiant = encodeur.lecture(blocprenomEtudiant).trim();	
					byte[] blocnomMaritalEtudiant ={10,12};
					nomMaritalEtudiant = encodeur.lecture(blocnomMaritalEtudiant).trim();	

					byte[] blocSEXE_BOURSE_BU_COUD_DATENAISSANCE ={13};
					// The combined field is flags;birth date, as written by EcritureElectriqueProx
					// etape 1.
					blocSexeBourseBuCoud = encodeur.lecture(blocSEXE_BOURSE_BU_COUD_DATENAISSANCE).trim().split(";");
					SEXE_BOURSE_BU_COUD = blocSexeBourseBuCoud[0].trim();
					// Characters 0 to 3 give sexe, bourse, BU and COUD: M101 yields sexe M, bourse
					// 1, BU 0 and COUD 1. A first part shorter than four characters throws and the
					// read fails.
					sexeEtudiant =  SEXE_BOURSE_BU_COUD.substring(0,1).trim(); 
					bourseEtudiant =  SEXE_BOURSE_BU_COUD.substring(1,2).trim(); 
					infoBuEtudiant =  SEXE_BOURSE_BU_COUD.substring(2,3).trim(); 
					infoCoudEtudiant =  SEXE_BOURSE_BU_COUD.substring(3,4).trim(); 
					dateNaissEtudiant = blocSexeBourseBuCoud[1].trim();

					byte[] bloclieuNaissEtudiant ={14,16};
					lieuNaissEtudiant = encodeur.lecture(bloclieuNaissEtudiant).trim(); 						
					byte[] blocnationaliteEtudiant ={17,18};
					nationaliteEtudiant = encodeur.lecture(blocnationaliteEtudiant).trim();
					byte[] bloccniEtudiant ={20};
					cniEtudiant = encodeur.lecture(bloccniEtudiant).trim(); 					
					byte[] blocineEtudiant ={21};
					ineEtudiant = encodeur.lecture(blocineEtudiant).trim();
					byte[] bloccodeetab1Etudiant ={22};
					codeEtab1Etudiant = encodeur.lecture(bloccodeetab1Etudiant).trim(); 					
					byte[] bloccodeetab2Etudiant ={24};
					codeEtab2Etudiant = encodeur.lecture(bloccodeetab2Etudiant).trim();
					byte[] bloccodeetab3Etudiant ={25};
					codeEtab3Etudiant = encodeur.lecture(bloccodeetab3Etudiant).trim(); 					
					byte[] blocnivForm1Etudiant ={ 26,28,29};
					nivForm1Etudiant = encodeur.lecture(blocnivForm1Etudiant).trim();
					byte[] blocnivForm2Etudiant ={ 30,32,33};
					nivForm2Etudiant = encodeur.lecture(blocnivForm2Etudiant).trim();
					byte[] blocnivForm3Etudiant ={ 34,36,37};
					nivForm3Etudiant = encodeur.lecture(blocnivForm3Etudiant).trim();
					byte[] blocannAcademiqueEtudiant ={ 38};
					annAcademiqueEtudiant = encodeur.lecture(blocannAcademiqueEtudiant).trim();
					byte[] blocinfoservicesEtudiant ={ 40,41,42};
					infoservicesEtudiant = encodeur.lecture(blocinfoservicesEtudiant).trim();
					byte[] blocdatemajservicesEtudiant ={ 44};
					datemajservicesEtudiant = encodeur.lecture(blocdatemajservicesEtudiant).trim();
					byte[] blocdatedelivrancecarteEtudiant ={ 45};
					datedelivrancecarteEtudiant = encodeur.lecture(blocdatedelivrancecarteEtudiant).trim();
					byte[] blocdateexpirationcarteEtudiant ={ 46};
					dateexpirationcarteEtudiant = encodeur.lecture(blocdateexpirationcarteEtudiant).trim();					
					JOptionPane.showMessageDialog(null, "Lecture de Carte Etudiant Terminée", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
					actionTermine=true;
					// Type 1 clears the staff fields and the paths, while the student fields just
					// read stay set for the caller.
					InitData(1);


				}

				//***** Lecture Carte Personnel		******//

				if(etape==2){
					if(categorieporteur.contains("P")==false){
						AppletMX.categorieCarte =false;
						JOptionPane.showMessageDialog(null, "Veuillez présenter une Carte Personnel", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
						return false;
					}								
					// On this card the staff matricule comes from block 2 rather than from a block
					// of its own.
					matrPersonnel = blocidentification[1].trim();
					byte[] blocnomNaissance ={4,5};
					nomNaissancePersonnel = encodeur.lecture(blocnomNaissance).trim(); 				
					byte[] blocprenom ={6,8,9};
					prenomPersonnel = encodeur.lecture(blocprenom).trim();
					byte[] blocnomMaritalPersonnel ={10,12};
					nomMaritalPersonnel = encodeur.lecture(blocnomMaritalPersonnel).trim(); 
					byte[] blocSEXE_DATENAISSANCE ={13};
					// Same semicolon layout as the staff write: sex first, then birth date.
					blocSexeDateNaiss = encodeur.lecture(blocSEXE_DATENAISSANCE).split(";");
					sexePersonnel =  blocSexeDateNaiss[0].trim(); 
					dateNaissancePersonnel =  blocSexeDateNaiss[1].trim();
					byte[] bloclieuNaissance ={14,16};
					lieuNaissancePersonnel = encodeur.lecture(bloclieuNaissance).trim(); 						
					byte[] blocnationalite ={17,18};
					nationalitePersonnel = encodeur.lecture(blocnationalite).trim();
					byte[] bloccni ={20};
					cniPersonnel = encodeur.lecture(bloccni).trim();					
					byte[] blocnumEmploi ={21};
					numEmploiPersonnel = encodeur.lecture(blocnumEmploi).trim();
					byte[] blocdateEmbauche ={22};
					dateEmbauchePersonnel = encodeur.lecture(blocdateEmbauche).trim(); 					
					byte[] blocstructAffect ={24};
					structAffectPersonnel = encodeur.lecture(blocstructAffect).trim();
					byte[] blocclassification ={25};
					classificationPersonnel = encodeur.lecture(blocclassification).trim(); 					
					byte[] blocgrade ={ 26,28,29};
					gradePersonnel = encodeur.lecture(blocgrade).trim();
					byte[] blocinfoservicesPersonnel ={ 30,32,33};
					infoservicesPersonnel = encodeur.lecture(blocinfoservicesPersonnel).trim(); 					
					byte[] blocdatemajservicesPersonnel ={ 34};
					datemajservicesPersonnel = encodeur.lecture(blocdatemajservicesPersonnel).trim();
					byte[] blocdatedelivrancecartePersonnel ={ 36};
					datedelivrancecartePersonnel = encodeur.lecture(blocdatedelivrancecartePersonnel).trim(); 					
					byte[] blocdateexpirationcartePersonnel ={ 37};
					dateexpirationcartePersonnel = encodeur.lecture(blocdateexpirationcartePersonnel).trim();		

					JOptionPane.showMessageDialog(null, "Lecture de Carte Personnel Terminée", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
					actionTermine=true;							
					// Type 2 clears the member fields and the paths, leaving the staff fields just
					// read.
					InitData(2);
				}

				//**** Lecture Carte VIsiteur ******//

				if(etape==3){

					if(categorieporteur.contains("V")==false){
						JOptionPane.showMessageDialog(null, "Veuillez présenter une Carte Visiteur", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
						AppletMX.categorieCarte =false;
						return false;
					}						
					// The visitor layout matches LectureElectriqueCrazy etape 3 block for block.
					cnivisiteur = blocidentification[1].trim();
					byte[] blocNomnaissanceVisiteur ={4,5};
					NomnaissanceVisiteur = encodeur.lecture(blocNomnaissanceVisiteur).trim();	
					byte[] blocPrenomVisiteur ={6,8,9};
					PrenomVisiteur = encodeur.lecture(blocPrenomVisiteur).trim();	
					byte[] blocNommaritalVisiteur ={10,12};
					NommaritalVisiteur = encodeur.lecture(blocNommaritalVisiteur).trim();	
					byte[] blocSEXE_DATENAISSANCEVISITEUR ={13};
					blocSexeDateNaissVisiteur = encodeur.lecture(blocSEXE_DATENAISSANCEVISITEUR).split(";");
					SexeVisiteur = blocSexeDateNaissVisiteur[0];
					DatedenaissanceVisiteur = blocSexeDateNaissVisiteur[1];
					byte[] blocLieunaissanceVisiteur ={14,16};
					LieunaissanceVisiteur = encodeur.lecture(blocLieunaissanceVisiteur).trim();	
					byte[] blocNationaliteVisiteur ={17,18};
					NationaliteVisiteur = encodeur.lecture(blocNationaliteVisiteur).trim();	
					byte[] blocEntiteprovenanceVisiteur ={20,21};
					EntiteprovenanceVisiteur = encodeur.lecture(blocEntiteprovenanceVisiteur).trim();
					byte[] blocStructureaccueilVisiteur ={22,24};
					StructureaccueilVisiteur = encodeur.lecture(blocStructureaccueilVisiteur).trim();
					byte[] blocFonctionVisiteur ={25};
					FonctionVisiteur = encodeur.lecture(blocFonctionVisiteur).trim(); 
					byte[] blocObjetpresenceVisiteur ={26,28,29};
					ObjetpresenceVisiteur = encodeur.lecture(blocObjetpresenceVisiteur).trim();	
					byte[] blocinfoservicesVisiteur ={30,32,33};
					infoservicesVisiteur = encodeur.lecture(blocinfoservicesVisiteur).trim();	
					byte[] blocdatemajservicesVisiteur ={34};
					datemajservicesVisiteur = encodeur.lecture(blocdatemajservicesVisiteur).trim();
					byte[] blocDatedebutvaliditeVisiteur ={36};
					DatedebutvaliditeVisiteur = encodeur.lecture(blocDatedebutvaliditeVisiteur).trim();	
					byte[] blocDateFinvaliditeVisiteur ={37};
					DateFinvaliditeVisiteur = encodeur.lecture(blocDateFinvaliditeVisiteur).trim();
					JOptionPane.showMessageDialog(null, "Lecture de Carte Visiteur Terminée", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
					actionTermine=true;

				}				

				return true;					
			}


		});
		}catch(Exception e){
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Erreur de Communication avec le lecteur : " + e, "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
				actionTermine =false;		
				return actionTermine;
		}

		return  actionTermine;
	}
	// ********* Runner Execution has on Demand **********//
	public static void LancerExe(final String command){

		// Runs a whole command line and records success in verifier. Runtime.exec splits the
		// string on whitespace, so a path containing spaces becomes several arguments;
		// executerProgramme takes each argument separately instead.
		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>(){

				@Override
				public Boolean run() throws Exception {
					verifier=true;
					Runtime runtime = Runtime.getRuntime();
					Process process = runtime.exec(command);
					BufferedReader input = new BufferedReader( new InputStreamReader(process.getInputStream()));
					// The command line is logged in resultat before its output is read.
					resultat=resultat+command + "\n";
					String line = null;
					// Standard output is drained to the console before waitFor, so the child
					// process cannot stall on a full output pipe.
					while ((line = input.readLine()) != null) {
						System.out.println(line);
					}
					// waitFor returns the exit code, and any nonzero value marks failure.
					int j = process.waitFor();		
					input.close();
					process.getErrorStream().close();
					process.getOutputStream().close();
					if(j!=0)
						verifier=false;				
					return true;
				}


			});

		} catch (Exception ex) {
			// A launch failure, such as a missing program, also lands here and marks failure.
			verifier=false;
		}

	}

	// ********* Execution d'un programme avec ses arguments séparés **********//
	private static void executerProgramme(final String... commande){

		// Runs one program with its arguments passed as separate strings, so spaces inside a path
		// or a name stay inside that argument. The method returns nothing, so callers read
		// verifier right after it returns.
		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>(){

				@Override
				public Boolean run() throws Exception {
					verifier=true;
					String[] arguments = new String[commande.length];
					StringBuilder trace = new StringBuilder();
					for (int k = 0; k < commande.length; k++) {
						// String.valueOf turns a null argument into the text null instead of
						// throwing.
						arguments[k] = String.valueOf(commande[k]);
						if (k > 0)
							trace.append(' ');
						// trace rebuilds the command line with single spaces, for the log only.
						trace.append(arguments[k]);
					}
					// ProcessBuilder takes the first element as the program and the rest as its
					// arguments.
					Process process = new ProcessBuilder(arguments).start();
					BufferedReader input = new BufferedReader( new InputStreamReader(process.getInputStream()));
					resultat=resultat+trace.toString() + "\n";
					String line = null;
					// Output is drained the same way as in LancerExe before waiting for the exit
					// code.
					while ((line = input.readLine()) != null) {
						System.out.println(line);
					}
					int j = process.waitFor();		
					input.close();
					process.getErrorStream().close();
					process.getOutputStream().close();
					if(j!=0)
						verifier=false;				
					return true;
				}


			});

		} catch (Exception ex) {
			// Covers both launch errors and an interrupted wait.
			verifier=false;
		}

	}

	// **** Initialisation des differents Ecran d'affichage de données ****//	
	private static void InitData(final int  type) {
		// **** Initilisation données Carte Personnel  **//
		if(type==1){
			// Resets one group of static fields: type 1 staff, 2 member, 3 visitor, and each group
			// also blanks the shared path fields. Most values become a single space rather than an
			// empty string. Type numbers follow these groups, not the etape numbers of callers: a
			// student read calls type 1 and so clears the staff data.
			catgp=	"P" ;
			matrPersonnel=	" ";                                          //  carte Personnel
			nomNaissancePersonnel	=	" ";                                   //  carte Personnel
			prenomPersonnel	=	" ";                                   //  carte Personnel
			sexePersonnel	=	" ";                                 //  carte Personnel
			dateNaissancePersonnel	=		" ";	                                //  carte Personnel
			lieuNaissancePersonnel	=	" ";                            //  carte Personnel
			cniPersonnel	=		" ";                                    //  carte Personnel
			telephonePersonnel = " ";
			ProfilPersonnel = " ";
			datedelivrancecartePersonnel = " ";
			dateexpirationcartePersonnel = " ";
			SoldePersonnel =" ";
			numCartePersonnel = " ";

			// Paths are blanked along with the staff data, including cheminexeimpression, from
			// which the next helper-program call builds its path.
			cheminexeacquisition = " ";
			cheminenregphoto = " ";
			cheminprotorecto = " ";
			cheminprotoverso = " "; 
			cheminrecupphoto = " ";
			chemincarterecto = " ";
			chemincarteverso = " ";
			cheminexeimpression = " ";

			// All seven staff tranches are blanked here; the member tranches are blanked only by
			// type 2.
			tranche1 = " ";
			tranche2 = " ";
			tranche3 = " ";
			tranche4 = " ";
			tranche5 = " ";
			tranche6 = " ";
			tranche7 = " ";

			// These four use an empty string rather than a space.
			uid = "";
			numCarte = "";
			aid = "";
			SoldeRecharge = "";
		}
		//*** Initialisation données carte Adherent ***//
		if(type==2){
			// Type 2 covers the member fields and the paths but leaves cheminexeacquisition as it
			// was.
			catga=	"A" ;
			matrAdherent=	" ";                                          //  carte Adherent
			nomNaissanceAdherent=	" ";                                   //  carte Adherent
			prenomAdherent=	" ";                                   //  carte Adherent
			sexeAdherent=	" ";                                 //  carte Adherent
			dateNaissanceAdherent	=		" ";	                                //  carte Adherent
			lieuNaissanceAdherent	=	" ";                            //  carte Adherent
			cniAdherent	=		" ";                                    //  carte Adherent
			telephoneAdherent = " ";
			ProfilAdherent = " ";
			datedelivrancecarteAdherent = " ";
			dateexpirationcarteAdherent = " ";
			SoldeAdherent =" ";
			numCarteAdherent = " ";
			cheminenregphoto = " ";
			cheminprotorecto = " ";
			cheminprotoverso = " "; 
			cheminrecupphoto = " ";
			chemincarterecto = " ";
			chemincarteverso = " ";
			cheminexeimpression = " ";

			Atranche1 = " ";
			Atranche2 = " ";
			Atranche3 = " ";
			Atranche4 = " ";
			Atranche5 = " ";
			Atranche6 = " ";
			Atranche7 = " ";
		}
		// **** Initialisation données Carte VIsiteur ***//
		if(type==3){
			// Type 3 covers the visitor fields and every path field, cheminexeacquisition
			// included.
			catgv=	"V" ;
			cnivisiteur=" ";
			NomnaissanceVisiteur=" "; 
			PrenomVisiteur=" ";
			NommaritalVisiteur=" ";
			SexeVisiteur=" ";
			DatedenaissanceVisiteur=" ";
			LieunaissanceVisiteur=" ";
			NationaliteVisiteur=" " ;
			EntiteprovenanceVisiteur=" " ;
			StructureaccueilVisiteur =" ";
			FonctionVisiteur=" ";
			ObjetpresenceVisiteur=" ";
			infoservicesVisiteur=" ";
			datemajservicesVisiteur=" ";
			DatedebutvaliditeVisiteur=" ";
			DateFinvaliditeVisiteur=" ";

			cheminexeacquisition = " ";
			cheminenregphoto = " ";
			cheminprotorecto = " ";
			cheminprotoverso = " "; 
			cheminrecupphoto = " ";
			chemincarterecto = " ";
			chemincarteverso = " ";
			cheminexeimpression = " ";

		}


	}

	//*******Appercu Carte Imprimer ****//
	public static void appercuCarte(final int typeCarte){
		// Loads the generated recto and verso bitmaps for a student card (1), staff card (2) or
		// visitor card (3) and opens one window for each side. File names are built from the
		// folder fields plus the holder key idEtudiant, matrPersonnel or numeroCarte.
		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>(){
				@Override
				public Boolean run() throws Exception {

					String imageGenereRecto = null;
					String imageGenereVerso = null;
					// CARTE ETUDIANT
					if(typeCarte==1){
						// For idEtudiant 123, the recto file is Carte_Etudiant_Recto_123.bmp
						// inside chemincarterecto.
						imageGenereRecto=chemincarterecto+"\\Carte_Etudiant_Recto_"+idEtudiant+".bmp";
						imageGenereVerso=chemincarteverso+"\\Carte_Etudiant_Verso_"+idEtudiant+".bmp";
						// ImageIO.read throws when a file cannot be read. Both images are loaded
						// before any window opens, so a missing verso also keeps the recto window
						// from opening, and the catch shows the loading error.
						prototypeRecto=  ImageIO.read(new File(imageGenereRecto)) ;
						prototypeVerso=  ImageIO.read(new File(imageGenereVerso)) ;
						// Composant Aperçu Verso				
						JFrame frameVerso = new JFrame("Aperçu Carte Etudiant Verso") ;					
						frameVerso.getContentPane().add( new JLabel( new ImageIcon(prototypeVerso))); 
						// pack sizes each window to its image.
						frameVerso.pack();
						frameVerso.setVisible( true );

						// Composant Aperçu Recto				
						JFrame frameRecto = new JFrame("Aperçu Carte Etudiant Recto") ;					
						frameRecto.getContentPane().add( new JLabel( new ImageIcon(prototypeRecto))); 
						frameRecto.pack();
						frameRecto.setVisible( true );
					}
					// CARTE PERSONNEL
					if(typeCarte==2){
						imageGenereRecto=chemincarterecto+"\\Carte_Personnel_Recto_"+matrPersonnel+".bmp";
						imageGenereVerso=chemincarteverso+"\\Carte_Personnel_Verso_"+matrPersonnel+".bmp";


						prototypeRecto=  ImageIO.read(new File(imageGenereRecto)) ;
						prototypeVerso=  ImageIO.read(new File(imageGenereVerso)) ;

						//  préparer aperçu fond verso Carte personnel 
						JFrame frameVerso = new JFrame("Aperçu Carte Professionnelle Verso") ;					
						frameVerso.getContentPane().add( new JLabel( new ImageIcon(prototypeVerso))); 
						frameVerso.pack();
						frameVerso.setVisible( true );

						//  préparer aperçu fond recto Carte personnel 
						JFrame frameRecto = new JFrame("Aperçu Carte Professionnelle Recto") ;					
						frameRecto.getContentPane().add( new JLabel( new ImageIcon(prototypeRecto))); 
						frameRecto.pack();
						frameRecto.setVisible( true );
					}
					//CARTE VISITEUR
					if(typeCarte==3){
						imageGenereRecto=chemincarterecto+"\\Carte_Visiteur_Recto_"+numeroCarte+".bmp";
						imageGenereVerso=chemincarteverso+"\\Carte_Visiteur_Verso_"+numeroCarte+".bmp";


						prototypeRecto=  ImageIO.read(new File(imageGenereRecto)) ;
						prototypeVerso=  ImageIO.read(new File(imageGenereVerso)) ;

						//  préparer aperçu fond verso Carte visiteur 
						JFrame frameVerso = new JFrame("Aperçu Carte Visiteur Verso") ;					
						frameVerso.getContentPane().add( new JLabel( new ImageIcon(prototypeVerso))); 
						frameVerso.pack();
						frameVerso.setVisible( true );

						//  préparer aperçu fond recto Carte visiteur 
						JFrame frameRecto = new JFrame("Aperçu Carte Visiteur Recto") ;					
						frameRecto.getContentPane().add( new JLabel( new ImageIcon(prototypeRecto))); 
						frameRecto.pack();
						frameRecto.setVisible( true );

					}
					// Any other typeCarte value opens nothing and shows no error.
					return true;
				}


			});
		}catch(Exception ex){
			// The dialog shows the exception text for any failure in the action.
			JOptionPane.showMessageDialog(null, "Erreur de Chargement de Carte : "+ex, "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);


		}
	}

	//******Ecriture profil d'accès ****//
	public static boolean ecrireProfilAcces(final int secteur, final String sArray) {

		// Writes an access-profile string to the first blocks of a sector on the Crazy reader,
		// padding it and splitting it into 16-character pieces, one per block.
		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>(){
				@Override
				public Boolean run() throws Exception {
					actionTermine =false; 
					String tranche ="";
					int i = 1;
					// Same four-blocks-per-sector addressing as LectureProfil.
					int blockIndex = secteur * 4;
					byte[] data = null;
					String space ="00000000";
					// Restarts the log rather than appending to it.
					resultat ="Debut fonction profil acces\n";
					if(encodeur.verifierLecteurCrazy() == false)
						return false;
					System.out.println(sArray.length());
					// Lengths 16 and 32 are written as given, an empty string becomes 56 zeros,
					// and any other length gets 8 zeros appended, so 20 characters become 28.
					if(sArray.length()==16 || sArray.length()==32)
						tranche =sArray ; 
					else if (sArray.length() == 0)
						tranche = "00000000000000000000000000000000000000000000000000000000";
					else
						tranche = sArray +space;
					int taille =tranche.length();

					// Up to 16 characters fill one block, 17 to 32 fill two, and longer strings
					// fill three, the third taking everything after character 32. Tracing: 8
					// characters become 16 and one block; 20 become 28, written as 16 and 12; the
					// 56 zeros are written as 16, 16 and 24.
					if(taille<=16){
						// getBytes uses the platform default charset, so a non-ASCII character can
						// take more than one byte.
						data = tranche.getBytes();
						encodeur.ecrireBlock(( byte) blockIndex, data);

					}
					else if(taille > 16 && taille <=32){
						String b1 = tranche.substring(0,16);
						String b2 = tranche.substring(16,tranche.length());
						data = b1.getBytes();
						encodeur.ecrireBlock(( byte) blockIndex, data);
						data = b2.getBytes();
						encodeur.ecrireBlock(( byte) (blockIndex+1), data);
					}
					else {
						String b1 = tranche.substring(0,16);
						String b2 = tranche.substring(16,32);
						String b3 = tranche.substring(32,tranche.length());					
						data = b1.getBytes();
						encodeur.ecrireBlock(( byte) blockIndex, data);
						data = b2.getBytes();
						encodeur.ecrireBlock(( byte) (blockIndex+1), data);
						data = b3.getBytes();
						encodeur.ecrireBlock(( byte) (blockIndex+2), data);					
					}

					actionTermine =true;
					resultat=resultat+"Fin fonction ecrireProfil()\n";
					return actionTermine;	

				}
			});
		} catch (Exception e) {
			// Exceptions return false without a dialog, unlike the read and write methods.
			return false;
		}
		return  actionTermine;
	}

	///******Ecriture Caissier Carte Crazy ****//
	public static boolean ecrireCaissier() {
		// After the Crazy reader check, writes two fixed values built by decomposer to blocks 1
		// and 2.
		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>(){
				@Override
				public Boolean run() throws Exception {
					actionTermine =false; 
					String tranche ="";
					int i = 1;
					byte[] data = null;
					String space ="00000000";
					// Restarts the log with the same marker text as ecrireProfilAcces.
					resultat ="Debut fonction profil acces\n";
					if(encodeur.verifierLecteurCrazy() == false)
						return false;	
					encodeur.ecrireBlock(( byte) 1, encodeur.decomposer("1475", 1));	
					encodeur.ecrireBlock(( byte) 2, encodeur.decomposer("1", 1));	
					actionTermine =true;
					resultat=resultat+"Fin fonction ecrireProfil()\n";
					return actionTermine;	
				}
			});
		} catch (Exception e) {
			// Any error returns false without a dialog.
			return false;
		}
		return actionTermine;
	}

	//*****Gérer le solde de la carte ( Dealing With Amount **//
	public static boolean gererSolde(final String montant,final int operation,final int mode) {
		// Adjusts a stored balance: operation 1 adds montant and 2 subtracts it. Mode 1 works
		// directly on the Crazy card, and any other mode hands the amount to Rechargement.exe or
		// Vente.exe. Other operation values change nothing and return false.
		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>(){
				@Override
				public Boolean run() throws Exception {
					actionTermine =false; 
					String data= "";
					// Both balance fields are reset before reading, so the field for the other
					// card type reads 0.0 afterwards.
					SoldeAdherent= "0.0";
					SoldePersonnel= "0.0";
					String categorieporteur = "";
					Double SoldeDeb = 0.0;
					Double SoldeCred= 0.0; 
					resultat ="Debut fonction profil acces\n";
					// The reader is checked in every mode, even when an external program does the
					// work.
					if(encodeur.verifierLecteurCrazy() == false)
						return false;	


					if(mode==1){

						// Block 21 chooses the card type: a category containing A is a member
						// card, and anything else is handled as a staff card.
						byte[] blocs ={21};
						categorieporteur = encodeur.lecture(blocs).trim();

						// Carte adherent

						if(categorieporteur.contains("A")){
							byte[] SoldeAdh ={33};
							SoldeAdherent = encodeur.lecture(SoldeAdh).trim();
							// An empty balance block counts as 0.0.
							if(SoldeAdherent.equals(""))
								SoldeAdherent = "0.0";
							// Rechargement de la carte	
							if(operation==1){
								// For a recharge, balance 12.5 plus montant 3 gives 15.5, stored
								// as the text 15.5. Double.toString writes whole sums as 15.0 and
								// values from ten million up in E notation, which parseDouble
								// reads back.
								SoldeDeb=Double.parseDouble(SoldeAdherent)+Double.parseDouble(montant);
								data=SoldeDeb.toString();
								// actionTermine takes encode's result, so a failed write makes the
								// method return false.
								actionTermine = encodeur.encode(data, "SOLDE_ADH");							
							}
							// Vente //

							if(operation==2){
								SoldeCred=Double.parseDouble(SoldeAdherent);
								// A sale larger than the balance shows a dialog and writes
								// nothing, while an amount equal to the balance is allowed and
								// leaves 0.0. Non-numeric montant or balance text throws
								// NumberFormatException, which the outer catch turns into false.
								if(Double.parseDouble(montant)>Double.parseDouble(SoldeAdherent)){
									JOptionPane.showMessageDialog(null, "Votre solde est insuffisant,merci de recharger votre carte", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);}
								else{
									SoldeCred=Double.parseDouble(SoldeAdherent)-Double.parseDouble(montant);									
									data=SoldeCred.toString();
									actionTermine = encodeur.encode(data, "SOLDE_ADH");
								}
							}
						}

						else {
							// Same logic for staff cards, written under the SOLDE_PERSO key.
							byte[] SoldePers ={33};
							SoldePersonnel = encodeur.lecture(SoldePers).trim();
							if(SoldePersonnel.equals(""))
								SoldePersonnel = "0.0";
							// Rechargement de la carte	
							if(operation==1){
								SoldeDeb=Double.parseDouble(SoldePersonnel)+Double.parseDouble(montant);
								data=SoldeDeb.toString();
								actionTermine = encodeur.encode(data, "SOLDE_PERSO");							
							}
							// Vente //

							if(operation==2){
								SoldeCred=Double.parseDouble(SoldePersonnel);
								if(Double.parseDouble(montant)>Double.parseDouble(SoldePersonnel)){
									JOptionPane.showMessageDialog(null, "Votre solde est insuffisant,merci de recharger votre carte", "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);}
								else{
									SoldeCred=Double.parseDouble(SoldePersonnel)-Double.parseDouble(montant);									
									data=SoldeCred.toString();
									actionTermine = encodeur.encode(data, "SOLDE_PERSO");
								}
							}
						}
					}
					else{
						if(operation==1){				
							// The amount is passed as the only argument, and success is the
							// helper's exit code.
							executerProgramme(cheminexeimpression+"\\Rechargement.exe", montant);
							actionTermine=verifier;
							// Clears the staff fields and the paths after the helper, including
							// cheminexeimpression.
							InitData(1);

						}
						if(operation==2){
							executerProgramme(cheminexeimpression+"\\Vente.exe", montant);
							actionTermine=verifier;
							InitData(1);
						}

					}
					// Discarded; the method returns actionTermine.
					return true;
				}
			});
		} catch (Exception e) {
			return false;
		}
		return actionTermine;
	}	
	//******Impression Selection Carte A Imprimer ***//
	public static boolean ImpressionVisuel( final int etape){
		// Prints a card through IMPRESSION_CARTE.exe with the argument 2 followed by the recto and
		// verso bitmap paths. etape 1 builds the paths from matrPersonnel and etape 2 from
		// matrAdherent, both with the Carte_Personnel file names. Any other etape prints nothing
		// and returns false.
		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>(){
				@Override
				public Boolean run() throws Exception {
					actionTermine=false;

					if(etape==1){   
						// Waits 1.2 seconds on the calling thread, inside the privileged action,
						// before launching the print helper.
						Thread.sleep(1200);
						executerProgramme(cheminexeimpression+"\\IMPRESSION_CARTE.exe", "2", chemincarterecto+"\\Carte_Personnel_Recto_"+matrPersonnel+".bmp", chemincarteverso+"\\Carte_Personnel_Verso_"+matrPersonnel+".bmp"); 
						actionTermine=verifier;
						// Clears the staff fields and the paths after printing, whether or not the
						// helper succeeded.
						InitData(1);

					}

					if(etape==2){   
						Thread.sleep(1200);
						executerProgramme(cheminexeimpression+"\\IMPRESSION_CARTE.exe", "2", chemincarterecto+"\\Carte_Personnel_Recto_"+matrAdherent+".bmp", chemincarteverso+"\\Carte_Personnel_Verso_"+matrAdherent+".bmp"); 
						actionTermine=verifier;
						// Type 2 clears the member fields and the paths.
						InitData(2);

					}	
					return true;
				}
			});
		} catch (Exception e) {		
			// Reached for an interrupted sleep or any other failure in the action, with a dialog
			// that names the printer.
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Erreur de Communication avec l'imprimante : " + e, "MX-CAMPUS", JOptionPane.INFORMATION_MESSAGE);
			actionTermine =false;		
			return actionTermine;
		}
		return  actionTermine;	
	}	
}

/*
 * Writes text fields to a contactless card, reads them back, and finds the card reader, all
 * through PC/SC via javax.smartcardio. One of the two verifierLecteur methods must succeed first,
 * because every command goes through the channel they store. encode and encoder map a field type
 * to fixed block numbers and pad the text with decomposer. ecrire then authenticates each block
 * and writes it in 16-byte slices. Every command is sent through executeCommande, which returns
 * the card's response data as ISO-8859-1 text.
 */
package meltefen;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactory;
import javax.swing.JOptionPane;

public class Encodeur {

	/**
	 * Basic channel of the connected card. It is set only by a successful verifierLecteur call,
	 * and executeCommande uses it for every APDU.
	 */
	private CardChannel channel;
	private Card card;
	private TerminalFactory factory;
	private List<CardTerminal> terminals;
	CardTerminal terminal;
	boolean CardIsPresent;

	/**
	 * Finds the reader and connects to the card in one pass, without waiting for a card. It
	 * returns true only when a card was present and the connection succeeded.
	 */
	public boolean verifierLecteurCrazy()
	{
		boolean res=false;
		boolean lecteur = false;
		int indice_terminal = -1;

		factory = TerminalFactory.getDefault();
		try {
			try {
				Thread.sleep(300);
				terminals = factory.terminals().list();      //détection du lecteur utilisé
				// Scans every terminal, so if several names match, the last one is chosen.
				for (int i = 0; i < terminals.size(); i++) {
					terminal = terminals.get(i);
					System.out.println("Terminal" + terminal.getName());
					if (terminal.getName().contains("CardMan 5x21-CL")) {
						indice_terminal = i;
						lecteur = true;
					}
				}

			} catch (CardException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,"Lecteur de Carte non Connecté", "MX-CAMPUS",  JOptionPane.INFORMATION_MESSAGE);
				lecteur=false;
			}
			// When no terminal matches, terminal becomes null. The isCardPresent call below then
			// throws, and the outer catch shows the communication dialog and returns false.
			if (lecteur) {
				terminal = terminals.get(indice_terminal);
			} else {
				terminal = null;
			}

			res=true;

			Thread.sleep(300);
			CardIsPresent = terminal.isCardPresent();

			if (CardIsPresent) {
				// "*" lets the reader pick any protocol the card supports.
				card = terminal.connect("*");
				channel = card.getBasicChannel();
				res=true;
			} else {
				res=false;
				JOptionPane.showMessageDialog(null,"Merci de positionner la carte sur le lecteur", "MX-CAMPUS",  JOptionPane.INFORMATION_MESSAGE);
			}

		} catch (Exception e) {
			res=false;
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,"Problème de communication avec le lecteur "+ e, "MX-CAMPUS", 	JOptionPane.INFORMATION_MESSAGE);
		}


		return res;

	}


	/**
	 * Same lookup as verifierLecteurCrazy, but with a different reader name that must also be
	 * longer than 32 characters. If the card is absent, it keeps prompting instead of returning
	 * false.
	 */
	public boolean verifierLecteurProx()
	{
		boolean res=false;
		boolean lecteur = false;
		int indice_terminal = -1;

		factory = TerminalFactory.getDefault();
		try {
			try {
				Thread.sleep(200);
				terminals = factory.terminals().list();      //détection du lecteur utilisé
				for (int i = 0; i < terminals.size(); i++) {
					terminal = terminals.get(i);
					// The length test picks out only the matching entries whose full name runs
					// past 32 characters.
					if (terminal.getName().contains("SpringCard Prox'N'Roll Contactless") && terminal.getName().length()>32 ) {
						indice_terminal = i;
						lecteur = true;
					}
				}

			} catch (CardException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,"Lecteur de Carte non Connecté", "MX-CAMPUS",  JOptionPane.INFORMATION_MESSAGE);
				lecteur=false;
			}
			if (lecteur) {
				terminal = terminals.get(indice_terminal);
			} else {
				terminal = null;
			}

			res=true;

			Thread.sleep(1000);
			CardIsPresent = terminal.isCardPresent();
			// attente de la présence de la carte sur le lecteur
			while (!CardIsPresent) {
				JOptionPane.showMessageDialog(null,"Absence de la Carte sur le Lecteur", "MX-CAMPUS",  JOptionPane.INFORMATION_MESSAGE);     
				Thread.sleep(500);
				CardIsPresent = terminal.isCardPresent();
			}

			if (CardIsPresent) {
				card = terminal.connect("*");
				channel = card.getBasicChannel();
				res=true; 
				return res;
			} else {
				res=false;
				return res;
			}					


		} catch (Exception e) {
			res=false;
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,"Problème de communication avec le lecteur "+ e, "MX-CAMPUS", 	JOptionPane.INFORMATION_MESSAGE);
		}


		return res;

	}



	/**
	 * Writes one field chosen by type to the card. The ADH and PERSO variants of a field share the
	 * same blocks. It returns true for any non-null information, even if type matches no case or
	 * the card rejects the write, because nothing from ecrire is checked.
	 */
	public boolean encode(String information, String type) {

		boolean rep = false;

		if (information == null)
			return rep;	


		// Each case pairs a block list with a padding size of 16 bytes per listed block. This
		// keeps ecrire from reading past the padded data, as long as the text is not longer than
		// the field.
		switch (type) {	

		case "NCARTE_PERSO":

			byte []bloc1 = {1};	
			byte []data = decomposer(information,1);	
			ecrire(bloc1, data);

			break;

		case "MATR_PERSO":

			byte []bloc2 = {2};	
			data = decomposer(information,1);
			ecrire(bloc2, data);		

			break;

		case "NOM_PERSO":

			// Two-block field: the first 16 padded bytes go to block 4 and the next 16 to block 5.
			byte []bloc4 = {4,5};	
			data = decomposer(information,2);
			ecrire(bloc4, data);		

			break;

		case "PRENOM_PERSO":

			// The listed blocks need not be consecutive; here block 7 is skipped. No block number
			// in either switch is one less than a multiple of four (7, 11, 15, ...).
			byte []bloc6 = {6,8,9};	
			data = decomposer(information,3);
			ecrire(bloc6, data);		

			break;

		case"NCARTE_ADH":

			byte []bloc1a = {1};	
			data = decomposer(information,1);
			ecrire(bloc1a, data);

			break;

		case "MATR_ADH":

			byte []bloc2a = {2};	
			data = decomposer(information,1);
			ecrire(bloc2a, data);		

			break;

		case "NOM_ADH":

			byte []bloc4a = {4,5};	
			data = decomposer(information,2);
			ecrire(bloc4a, data);		

			break;

		case "PRENOM_ADH":

			byte []bloc6a = {6,8,9};	
			data = decomposer(information,3);
			ecrire(bloc6a, data);		

			break;

		case "LIEU_NAISS_ADH":

			// Block 15 is skipped, so a 32-byte field spans blocks 14 and 16.
			byte []bloc14b = {14,16};	
			data = decomposer(information,2);
			ecrire(bloc14b, data);		

			break;

		case "DATENAISSANCE_ADH":

			byte []bloc13 = {13};	
			data = decomposer(information,1);
			ecrire(bloc13, data);		

			break;	

		case "LIEU_NAISS_PERSO":

			byte []bloc14c = {14,16};	
			data = decomposer(information,2);
			ecrire(bloc14c, data);		

			break;

		case "DATENAISSANCE_PERSO":

			byte []bloc13c = {13};	
			data = decomposer(information,1);
			ecrire(bloc13c, data);		

			break;			

		case "SEXE_ADH":

			byte []bloc10 = {10,12};	
			data = decomposer(information,2);
			ecrire(bloc10, data);		

			break;	

		case "SEXE_PERSO":

			byte []bloc10a = {10,12};	
			data = decomposer(information,2);
			ecrire(bloc10a, data);		

			break;	

		case "CNI_ADH":

			byte []bloc17 = {17,18};	
			data = decomposer(information,2);
			ecrire(bloc17, data);		

			break;

		case "TELE_ADH":

			byte []bloc20 = {20};	
			data = decomposer(information,1);
			ecrire(bloc20, data);		

			break;

		case "CNI_PERSO":

			byte []bloc17b = {17,18};	
			data = decomposer(information,2);
			ecrire(bloc17b, data);		

			break;

		case "TELE_PERSO":

			byte []bloc20a = {20};	
			data = decomposer(information,1);
			ecrire(bloc20a, data);		

			break;


		case "CATEG_ADH":

			byte []bloc21a = {21};	
			data = decomposer(information,1);
			ecrire(bloc21a, data);		

			break;	

		case "CATEG_PERSO":

			byte []bloc21b = {21};	
			data = decomposer(information,1);
			ecrire(bloc21b, data);		

			break;	

		case "DATE_DELCARTE_ADH":

			byte []bloc22c = {22};	
			data = decomposer(information,1);
			ecrire(bloc22c, data);		

			break;	

		case "DATE_DELCARTE_PERSO":

			byte []bloc22d = {22};	
			data = decomposer(information,1);
			ecrire(bloc22d, data);		

			break;	

		case "DATE_EXPCARTEPERSO":

			byte []bloc24 = {24};	
			data = decomposer(information,1);
			ecrire(bloc24, data);		

			break;		

		case "PROFIL_ADH": 

			byte []bloc32 = {32};
			data = decomposer(information,1);
			ecrire(bloc32, data);

			break;

		case "PROFIL_PERSO": 

			byte []bloc32a = {32};
			data = decomposer(information,1);
			ecrire(bloc32a, data);

			break;

		case "SOLDE_ADH": 

			byte []bloc33 = {33};
			data = decomposer(information,1);
			ecrire(bloc33, data);

			break;

		case "SOLDE_PERSO": 

			byte []bloc33a = {33};
			data = decomposer(information,1);
			ecrire(bloc33a, data);

			break;

		case "DATE_EXPCARTEADH":

			byte []bloc24a = {24};	
			data = decomposer(information,1);
			ecrire(bloc24a, data);		

			break;		

		default:
			// An unknown type writes nothing and prints this message without a newline, yet the
			// method still returns true.
			System.out.print("Erreur d'écriture des données sur la carte : ");
		}

		rep = true;
		return rep;
	}



	/**
	 * Second field table, with the same contract as encode: pad, write, and return true whenever
	 * information is non-null. Some field types here reuse block numbers that other types in this
	 * switch also write, such as block 13 for the combined sex/birth-date entries and block 22 for
	 * both DATEEMBAUCHE_PERS and ETABLISSEMENT_1_ETU.
	 */
	public boolean encoder(String information, String type) {

		boolean rep = false;

		if (information == null)
			return rep;	
		// Declared once before the switch, so each case assigns it instead of declaring its own.
		byte []data;

		switch (type) {	


		case "CODEPIN_ETU":

			byte []bloc1 = {1};	
			data = decomposer(information,1);	
			ecrire(bloc1, data);

			break;

		case "IDENTIFICATION_ETU":

			byte []bloc2 = {2};	
			data = decomposer(information,1);
			ecrire(bloc2, data);		

			break;

		case "NOM_ETU":

			byte []bloc4 = {4,5};	
			data = decomposer(information,2);
			ecrire(bloc4, data);		

			break;

		case "PRENOM_ETU":

			byte []bloc6 = {6,8,9};	
			data = decomposer(information,3);
			ecrire(bloc6, data);		

			break;


		case "LIEU_NAISS_ETU":

			byte []bloc14b = {14,16};	
			data = decomposer(information,2);
			ecrire(bloc14b, data);		

			break;


		// A single 16-byte block holds the whole combined string, so the caller must fit all of it
		// into 16 characters.
		case "SEXE_BOURSE_BU_COUD_DATENAISSANCE_ETU":

			byte []bloc13 = {13};	
			data = decomposer(information,1);
			ecrire(bloc13, data);		

			break;	



		case "DATE_EXPCARTEETU":

			byte []bloc46 = {46};	
			data = decomposer(information,1);
			ecrire(bloc46, data);		

			break;

		case "MARITAL_ETU":

			byte []bloc10 = {10,12};	
			data = decomposer(information,2);
			ecrire(bloc10, data);		

			break;		



		case "NATIONALITE_ETU":

			byte []bloc17 = {17,18};	
			data = decomposer(information,2);
			ecrire(bloc17, data);		

			break;


		case "CNI_ETU":

			byte []bloc20 = {20};	
			data = decomposer(information,1);
			ecrire(bloc20, data);		

			break;


		case "MARITAL_PERS": 

			byte []bloc10b = {10,12};
			data = decomposer(information,2);
			ecrire(bloc10b, data);

			break;

		case "IDENTIFICATION_PERS":

			byte []bloc2b = {2};	
			data = decomposer(information,1);
			ecrire(bloc2b, data);		

			break;

		case "NOM_PERS":

			byte []bloc4a = {4,5};	
			data = decomposer(information,2);
			ecrire(bloc4a, data);		

			break;

		case "PRENOM_PERS":

			byte []bloc6a = {6,8,9};	
			data = decomposer(information,3);
			ecrire(bloc6a, data);		

			break;

		case "LIEUNAISS_PERS":

			byte []bloc14c = {14,16};	
			data = decomposer(information,2);
			ecrire(bloc14c, data);		

			break;

		case "DATEEMBAUCHE_PERS":

			byte []bloc22 = {22};
			data = decomposer(information,1);
			ecrire(bloc22, data);

			break;

		case "INFOSERVICE_VISITEUR":

			// Block 31 is skipped, so the 48 padded bytes land in blocks 30, 32 and 33.
			byte []bloc30a = {30,32,33};	
			data = decomposer(information,3);
			ecrire(bloc30a, data);		

			break;		



		case "STRUCTUREACC_VISITEUR":

			byte []bloc22a = {22,24};	
			data = decomposer(information,2);
			ecrire(bloc22a, data);		

			break;

		case "ENTITEPROV_VISITEUR":

			byte []bloc20b = {20,21};	
			data = decomposer(information,2);
			ecrire(bloc20b, data);		

			break;
		case "NOMMARITAL_VISITEUR":

			byte []bloc10a = {10,12};	
			data = decomposer(information,2);
			ecrire(bloc10a, data);		

			break;	
		case "SEXE_DATENAISSANCE_VISITEUR":

			byte []bloc13c = {13};	
			data = decomposer(information,1);
			ecrire(bloc13c, data);		

			break;

		case "PRENOM_VISITEUR":

			byte []bloc6b = {6,8,9};	
			data = decomposer(information,3);
			ecrire(bloc6b, data);		

			break;

		case "NOM_VISITEUR":

			byte []bloc4b = {4,5};	
			data = decomposer(information,2);
			ecrire(bloc4b, data);		

			break;

		case "NATIONALITE_VISITEUR":

			byte []bloc17a = {17,18};	
			data = decomposer(information,2);
			ecrire(bloc17a, data);		

			break;
		case "LIEUNAI_VISITEUR":

			byte []bloc14d = {14,16};	
			data = decomposer(information,2);
			ecrire(bloc14d, data);		

			break;


		case "IDENTIFICATION_VISITEUR":

			byte []bloc2a = {2};	
			data = decomposer(information,1);
			ecrire(bloc2a, data);		

			break;

		case "CODEPIN_VISI":

			byte []bloc1a = {1};	
			data = decomposer(information,1);	
			ecrire(bloc1a, data);

			break;	

		case "DATE_EXPCARTEPERS": 

			byte []bloc37a = {37};
			data = decomposer(information,1);
			ecrire(bloc37a, data);

			break;	

		case "STRUCTURE_PERS": 

			byte []bloc24a = {24};
			data = decomposer(information,1);
			ecrire(bloc24a, data);

			break;

		case "CLASSIFICATION_PERS": 

			byte []bloc25a = {25};
			data = decomposer(information,1);
			ecrire(bloc25a, data);

			break;

		case "DATE_DELCARTEPERS": 

			byte []bloc36a = {36};
			data = decomposer(information,1);
			ecrire(bloc36a, data);

			break;

		case "DMAJ_SERVICEPERS": 

			byte []bloc34a = {34};
			data = decomposer(information,1);
			ecrire(bloc34a, data);

			break;

		case "DATEMAJSERVICE_VISITEUR": 

			byte []bloc34b = {34};
			data = decomposer(information,1);
			ecrire(bloc34b, data);

			break;

		case "DATEFIN_VISITEUR": 

			byte []bloc37b = {37};
			data = decomposer(information,1);
			ecrire(bloc37b, data);

			break;

		case "DATEDEB_VISITEUR": 

			byte []bloc36b = {36};
			data = decomposer(information,1);
			ecrire(bloc36b, data);

			break;

		case "FONCTION_VISITEUR": 

			byte []bloc25 = {25};
			data = decomposer(information,1);
			ecrire(bloc25, data);

			break;

		case "OBJETVISIT_VISITEUR": 

			byte []bloc26 = {26,28,29};
			data = decomposer(information,3);
			ecrire(bloc26, data);

			break;

		case "GRADE_PERS":

			byte []bloc26a = {26,28,29};	
			data = decomposer(information,3);
			ecrire(bloc26a, data);		

			break;

		case "INFO_SERVICEPERS":

			byte []bloc30d = {30,32,33};	
			data = decomposer(information,3);
			ecrire(bloc30d, data);		

			break;					

		case "DATE_DELCARTEETU":

			byte []bloc45 = {45};	
			data = decomposer(information,1);
			ecrire(bloc45, data);		

			break;

		case "SEXE_DATENAISSANCE_PERS":

			byte []bloc13a = {13};	
			data = decomposer(information,1);
			ecrire(bloc13a, data);		

			break;

		case "ANNEE_ACAD":

			byte []bloc38 = {38};	
			data = decomposer(information,1);
			ecrire(bloc38, data);		

			break;

		case "NATIONALITE_PERS":

			byte []bloc17b = {17,18};	
			data = decomposer(information,2);
			ecrire(bloc17b, data);		

			break;

		case "NUM_EMPLOI_PERS":

			byte []bloc21 = {21};	
			data = decomposer(information,1);
			ecrire(bloc21, data);		

			break;

		case "CNI_PERS":

			byte []bloc20a = {20};	
			data = decomposer(information,1);
			ecrire(bloc20a, data);

			break;

		case "INFO_SERVICEETU":

			// Unlike most multi-block fields, these three blocks are consecutive.
			byte []bloc40a = {40,41,42};	
			data = decomposer(information,3);
			ecrire(bloc40a, data);		

			break;

		case "DMAJ_SERVICEETU":

			byte []bloc44a = {44};	
			data = decomposer(information,1);
			ecrire(bloc44a, data);		

			break;

		case "INE_ETU":

			byte []bloc21a = {21};	
			data = decomposer(information,1);
			ecrire(bloc21a, data);		

			break;

		case "CODEPIN_PERSO":

			byte []bloc1b = {1};	
			data = decomposer(information,1);	
			ecrire(bloc1b, data);

			break;


		case "SECTION_1_ETU":

			byte []bloc26b = {26,28,29};	
			data = decomposer(information,3);
			ecrire(bloc26b, data);		

			break;

		case "SECTION_2_ETU":

			byte []bloc30b = {30,32,33};	
			data = decomposer(information,3);
			ecrire(bloc30b, data);		

			break;		

		case "SECTION_3_ETU":

			// Block 35 is skipped: bytes 0-15 go to 34, 16-31 to 36, and 32-47 to 37.
			byte []bloc34c = {34,36,37};	
			data = decomposer(information,3);
			ecrire(bloc34c, data);		

			break;

		case "ETABLISSEMENT_1_ETU":

			byte []bloc22b = {22};	
			data = decomposer(information,1);
			ecrire(bloc22b, data);		

			break;

		case "ETABLISSEMENT_2_ETU":

			byte []bloc24b = {24};	
			data = decomposer(information,1);
			ecrire(bloc24b, data);		

			break;		

		case "ETABLISSEMENT_3_ETU":

			byte []bloc25b = {25};	
			data = decomposer(information,1);
			ecrire(bloc25b, data);		

			break;

		default:
			System.out.print("Erreur d'écriture des données sur la carte : ");
		}

		rep = true;
		return rep;
	}


	// complète l'information avec des espaces jusqu'à taille blocs de 16 octets
	public byte[] decomposer (String info, int taille){

		int t=taille*16;

		if(info.length() < t){			
			int n=t - info.length();

			for(int i=0; i<n;i++){			
				info += " ";				
			}
		}
		return info.getBytes(StandardCharsets.ISO_8859_1);
	}


	/**
	 * Writes data across the listed blocks in order. Block i gets data[i*16] to data[i*16+15], so
	 * data must hold at least 16 × bloc.length bytes. Each block is authenticated just before its
	 * write, and the responses are ignored.
	 */
	public void ecrire(byte[] bloc, byte[] data) {

		int nbrBloc = bloc.length;		
		byte[] apduArray;			

		for (int i=0; i<nbrBloc; i++) {  // écriture sur les différents bloc occupés par l'information à écrire sur la carte

			authentification(bloc[i]);       //autentifier avant d'écrire

			// Five-byte header: class, instruction, P1 = 0, P2 = the block number, and a length of
			// 16 for the data that follows.
			apduArray = new byte[] {
					(byte) 0xFF, (byte) 0xD6, (byte) 0x00, bloc[i], (byte) 0x10 //tableau des différents octets de la commande APDU à envoyer à executeCommande
			};

			int k=0;
			// Grows the command by one byte per copy until it is 21 bytes long: the 5-byte header
			// plus 16 data bytes placed at offsets 5 to 20.
			for (int j=i*16; j<(i+1)*16; j++){	

				apduArray = Arrays.copyOf(apduArray, apduArray.length+1);
				apduArray[5+k] = data[j];                        //concatenation des données à écrire
				k++;
			}			
			executeCommande(apduArray,"ecrire");
		}
	}


	/**
	 * Reads each block in turn, authenticating it first, and joins the 16-byte responses into one
	 * string. A failed transmit adds an empty string for that block, so a short result means some
	 * reads failed.
	 */
	public String lecture(byte[] blocs) {		

		String donnees = "";
		byte []commande;	

		for (int i=0; i<blocs.length; i++) {			

			authentification(blocs[i]); //autentifier avant de lire	

			// Read command with P2 = the block number and an expected length of 16 bytes.
			commande = new byte[] {
					(byte) 0xFF, (byte) 0xB0, (byte) 0x00, blocs[i], (byte) 0x10
			};	
			donnees += executeCommande(commande,"lecture");
		}
		return donnees;			
	}



	/**
	 * Like lecture, but it loads the key once before authenticating any block. It also puts the
	 * block number in both P1 and P2 of the read command.
	 */
	public String lectureNumSerie(byte[] blocs) {		

		String repnumserie ="";
		byte []apduArray;

		this.loadKey();             //charger la cle 

		for (int i=0; i<blocs.length; i++) {			

			this.authentification(blocs[i]);      //authentification avant de lire

			apduArray= new byte[] {
					(byte) 0xFF, (byte) 0xB0, blocs[i], blocs[i], (byte) 0x10

			};		
			repnumserie += executeCommande(apduArray, "lecture");

		}
		return repnumserie;			
	}



	/**
	 * Sends a command whose data field is a six-byte key. The authentication commands sent
	 * afterwards depend on a key already being loaded in the reader.
	 */
	public void loadKey (){

		//cle a charger
		byte []apduArray;

		apduArray=new byte[] {					
				(byte)0xFF, (byte)0x82, (byte)0x20, (byte)0x00, (byte)0x06,
				(byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF			

		}; 

		executeCommande(apduArray, "loadKey");

	}


	/**
	 * The block number is the third of the five data bytes. The response is discarded, so a failed
	 * authentication only shows up when the following read or write fails.
	 */
	public void authentification (byte bloc) {		

		byte []apduArray;		

		apduArray = new byte[] {

				(byte)0xFF, (byte)0x86,(byte) 0x00, (byte)0x00,(byte) 0x05,(byte) 
				0x01,(byte) 0x00,bloc,(byte) 0x60,(byte) 0x00	
		};

		executeCommande(apduArray, "authentification");

	}



	/**
	 * Sends one APDU over the stored channel. It returns the response data as ISO-8859-1 text, one
	 * char per byte, without the status word. The type argument is not used in the body.
	 */
	public String executeCommande(byte[] apduArray, String type) {

		CommandAPDU commandeAPDU = new CommandAPDU(apduArray);	
		ResponseAPDU cardResponseAPDU;
		String value = "";	

		try {		


			// channel is null until a verifierLecteur call has connected, and nothing here checks
			// it.
			cardResponseAPDU = this.channel.transmit(commandeAPDU);			

			value = new String(cardResponseAPDU.getData(), "ISO-8859-1");

		} 
		catch (CardException e) {

			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			JOptionPane.showMessageDialog(null,"Erreur d'exécution des commandes avec le lecteur : " + e, "MX-CAMPUS", 	JOptionPane.INFORMATION_MESSAGE);
		} 

		return value;	

	}



	/**
	 * Single-block form of ecrire: authenticates block, then writes data[0] to data[15], so data
	 * needs at least 16 bytes, and anything after them is ignored.
	 */
	public void ecrireBlock(byte block, byte[] data) {

		authentification(block);

		byte[] apduArray = new byte[] {
				(byte) 0xFF, (byte) 0xD6, (byte) 0x00, block, (byte) 0x10 //tableau des différents octets de la commande APDU à envoyer à executeCommande
		};
		int k=0;

		for (int j = 0; j < 16; j++) {			
			apduArray = Arrays.copyOf(apduArray, apduArray.length+1);
			apduArray[5 + k] = data[j];			
			k++;						
		}		

		executeCommande(apduArray,"ecrire");
	}


}

// Stand-in for the two contactless PC/SC readers and the MIFARE card that Encodeur talks to
// through javax.smartcardio: a plain stand-in for the devices, not a driver. A JVM picks it with
// -Djava.security.properties=stubs/lecteurs.security -Djavax.smartcardio.TerminalFactory.DefaultType=Stub.
// The card is the file named by the system property "carte": it lies on both readers while that
// file exists (an empty file is a blank card). Block n is the 16 bytes at offset n*16, blocks 0 to
// 255; bytes past the end of the file read as 0.

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.security.Provider;
import java.util.Arrays;
import java.util.List;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactorySpi;

public class FournisseurLecteurs extends Provider {

	private static final long serialVersionUID = 1L;

	public FournisseurLecteurs() {
		super("FournisseurLecteurs", "1.0", "Stand-in for the contactless readers and the card");
		put("TerminalFactory.Stub", Fabrique.class.getName());
	}

	static File carte() {
		return new File(System.getProperty("carte", ""));
	}

	public static class Fabrique extends TerminalFactorySpi {

		private final List<CardTerminal> lecteurs = Arrays.asList(
				new Lecteur("Stand-in CardMan 5x21-CL 0"),
				new Lecteur("Stand-in SpringCard Prox'N'Roll Contactless 0"));

		@Override
		protected CardTerminals engineTerminals() {
			return new CardTerminals() {
				@Override
				public List<CardTerminal> list(State state) {
					return lecteurs;
				}

				@Override
				public boolean waitForChange(long timeout) {
					throw new UnsupportedOperationException();
				}
			};
		}
	}

	static class Lecteur extends CardTerminal {

		private final String nom;

		Lecteur(String nom) {
			this.nom = nom;
		}

		@Override
		public String getName() {
			return nom;
		}

		@Override
		public boolean isCardPresent() {
			return carte().isFile();
		}

		@Override
		public Card connect(String protocol) throws CardException {
			if (!isCardPresent())
				throw new CardException("No card on " + nom);
			return new Carte();
		}

		@Override
		public boolean waitForCardPresent(long timeout) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean waitForCardAbsent(long timeout) {
			throw new UnsupportedOperationException();
		}
	}

	static class Carte extends Card {

		private final CardChannel canal = new Canal();

		@Override
		public CardChannel getBasicChannel() {
			return canal;
		}

		@Override
		public ATR getATR() {
			throw new UnsupportedOperationException();
		}

		@Override
		public String getProtocol() {
			throw new UnsupportedOperationException();
		}

		@Override
		public CardChannel openLogicalChannel() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void beginExclusive() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void endExclusive() {
			throw new UnsupportedOperationException();
		}

		@Override
		public byte[] transmitControlCommand(int controlCode, byte[] command) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void disconnect(boolean reset) {
			// Disconnecting throws in this stub, unlike javax.smartcardio, where it ends the
			// connection.
			throw new UnsupportedOperationException();
		}
	}

	static class Canal extends CardChannel {

		private static final byte[] OK = { (byte) 0x90, 0x00 };

		// FF 82 load key and FF 86 authenticate: 90 00; FF B0 read binary and FF D6 update binary,
		// block in P2: the block's 16 bytes, then 90 00; anything else: 6D 00.
		@Override
		public ResponseAPDU transmit(CommandAPDU commande) throws CardException {
			int ins = commande.getCLA() == 0xFF ? commande.getINS() : 0;
			if (ins == 0x82 || ins == 0x86)
				return new ResponseAPDU(OK);
			if (ins != 0xB0 && ins != 0xD6)
				return new ResponseAPDU(new byte[] { 0x6D, 0x00 });
			long position = commande.getP2() * 16L;
			try (RandomAccessFile fichier = new RandomAccessFile(carte(), ins == 0xB0 ? "r" : "rw")) {
				fichier.seek(position);
				if (ins == 0xD6) {
					fichier.write(commande.getData(), 0, 16);
					return new ResponseAPDU(OK);
				}
				byte[] bloc = new byte[18];
				fichier.read(bloc, 0, 16);
				bloc[16] = OK[0];
				return new ResponseAPDU(bloc);
			} catch (IOException e) {
				throw new CardException("Card file " + carte(), e);
			}
		}

		@Override
		public Card getCard() {
			throw new UnsupportedOperationException();
		}

		@Override
		public int getChannelNumber() {
			throw new UnsupportedOperationException();
		}

		@Override
		public int transmit(ByteBuffer command, ByteBuffer response) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void close() {
			throw new UnsupportedOperationException();
		}
	}
}

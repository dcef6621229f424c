/*
 * Stand-in for the app's own server (which can't be had): the server side of the client's RSA body
 * encryption (EncryptTask). GET /micro/pk.action hands out the server's public key; an encrypted
 * POST carries the client's one-off public key in the "ss" header (raw RSA with the server's public
 * key, in 127-byte blocks, Base64) and the body as raw RSA with the client's private key in 127-byte
 * blocks, plus "datalen", the length of the plain body.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

final class KeyExchange {

	private final RSAPublicKey publicKey;
	private final RSAPrivateKey privateKey;

	KeyExchange() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			KeyPair pair = generator.generateKeyPair();
			publicKey = (RSAPublicKey) pair.getPublic();
			privateKey = (RSAPrivateKey) pair.getPrivate();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Base64 of the X.509 encoding, on one line (the client reads it with X509EncodedKeySpec). */
	String publicKeyText() {
		return Base64.getEncoder().encodeToString(publicKey.getEncoded());
	}

	/** The plain body the client would have sent without encryption. */
	byte[] decrypt(String ss, int datalen, byte[] body) throws GeneralSecurityException {
		// The client's key text: each block is m = c^d mod n; the ASCII text has no leading zeros.
		byte[] sealed = Base64.getMimeDecoder().decode(ss);
		int k = (publicKey.getModulus().bitLength() + 7) / 8;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (int off = 0; off < sealed.length; off += k) {
			BigInteger c = new BigInteger(1, slice(sealed, off, Math.min(k, sealed.length - off)));
			byte[] m = c.modPow(privateKey.getPrivateExponent(), privateKey.getModulus()).toByteArray();
			int skip = m.length > 0 && m[0] == 0 ? 1 : 0;
			text.write(m, skip, m.length - skip);
		}
		byte[] der = Base64.getMimeDecoder().decode(text.toByteArray());
		RSAPublicKey client = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
		// The body: 127 plain bytes per block, left-padded back with the zeros raw RSA drops.
		int kc = (client.getModulus().bitLength() + 7) / 8;
		int in = kc - 1;
		byte[] plain = new byte[datalen];
		int blocks = body.length / kc;
		for (int i = 0; i < blocks; i++) {
			int len = i < blocks - 1 ? in : datalen - in * (blocks - 1);
			BigInteger c = new BigInteger(1, slice(body, i * kc, kc));
			byte[] m = c.modPow(client.getPublicExponent(), client.getModulus()).toByteArray();
			int mlen = Math.min(m.length, len);
			System.arraycopy(m, m.length - mlen, plain, i * in + len - mlen, mlen);
		}
		return plain;
	}

	private static byte[] slice(byte[] data, int off, int len) {
		byte[] out = new byte[len];
		System.arraycopy(data, off, out, 0, len);
		return out;
	}
}

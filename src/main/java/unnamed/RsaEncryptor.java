/*
 * Encrypts text with an RSA public key: createPublicKey decodes the key string through StringCodec
 * into X.509 bytes, and encrypt splits the UTF-8 data into chunks of the cipher's block size,
 * encrypts each with PKCS#1 padding and concatenates the results.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    public static byte[] encrypt(String data, String keyStr) {

        byte[] encryptedData = null;

        ByteArrayOutputStream output = null;
        try {

            PublicKey publicKey = createPublicKey("RSA", keyStr);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] srcbs = data.getBytes("UTF-8");
            int blockSize = cipher.getBlockSize();
            output = new ByteArrayOutputStream();
            for (int i = 0; i < srcbs.length; i += blockSize) {
                // The last chunk takes the remainder: 250 bytes with a block size of 100 give
                // chunks of 100, 100 and 50, each producing its own ciphertext block.
                int length = srcbs.length - i < blockSize ? srcbs.length - i : blockSize;
                byte[] doFinal = cipher.doFinal(srcbs, i, length);
                output.write(doFinal);
            }
            encryptedData = output.toByteArray();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    ExceptionHandler.handle(e);
                }
            }
        }


        return encryptedData;
    }

    public static PublicKey createPublicKey(String algorithm, String keyStr)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        byte[] keyBytes = StringCodec.decode(keyStr);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        return publicKey;
    }

}

package com.bosch.myspin;

import com.bosch.softtec.cloud.thrift.myspin.whitelist.service.TWhitelistResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NullCipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TSimpleJSONProtocol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WhitelistStorage {

    private static final Logger logger = LoggerFactory.getLogger("CryptoFileTool");

    /**
     * IV length in bytes; readDecrypted reads back exactly this many bytes before the ciphertext.
     */
    private static final int GCM_IV_LENGTH = 12;
    /**
     * Tag length in bits, so GCM appends a 16-byte authentication tag to the ciphertext.
     */
    private static final int GCM_TAG_LENGTH = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Set only by init; every other method except deleteCurrent and deleteUpdated assumes init has
     * run.
     */
    private static byte[] key;
    private static File currentFile;
    private static File updatedFile;

    /**
     * Store a whitelist to a file, encrypted with an {@link Cipher}
     * created by
     * {@link #createCipher(int, byte[])},
     * using the configured key and a freshly generated IV that is written
     * in front of the encrypted data.
     *
     * @param file the file to write to
     * @param response the whitelist to save
     * @throws IOException
     * @throws TException
     */
    private static void writeEncrypted( File file, TWhitelistResponse response ) throws IOException, TException {
        String raw = new TSerializer( new TSimpleJSONProtocol.Factory() ).toString( response );
        byte[] iv = new byte[GCM_IV_LENGTH];
        // A fresh random IV for every write, because GCM must not reuse an IV with the same key.
        RANDOM.nextBytes( iv );
        Cipher cipher = createCipher( Cipher.ENCRYPT_MODE, iv );
        try (FileOutputStream out = new FileOutputStream( file );
                BufferedOutputStream outBuf = new BufferedOutputStream( out )) {
            // The IV goes out unencrypted ahead of the cipher stream, so the file is 12 IV bytes,
            // then the ciphertext, then the 16-byte tag.
            outBuf.write( iv );
            // Closing this stream finishes the cipher, which writes the tag, and also closes
            // outBuf.
            try (CipherOutputStream outStream = new CipherOutputStream( outBuf, cipher )) {
                outStream.write( raw.getBytes() );
            }
        }
    }

    /**
     * Security exceptions become IOExceptions so that readWhitelist falls back to the older
     * formats instead of failing outright.
     */
    private static Cipher createCipher( int mode, byte[] iv ) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance( "AES/GCM/NoPadding" );
            cipher.init( mode, new SecretKeySpec( WhitelistStorage.key, "AES" ), new GCMParameterSpec( GCM_TAG_LENGTH, iv ) );
            return cipher;
        } catch( GeneralSecurityException e ) {
            throw new IOException( e.getMessage(), e );
        }
    }

    /**
     * Persist a whitelist object.
     *
     * @param response the whitelist to be saved
     * @throws IOException
     * @throws TException
     */
    public static void saveUpdated( TWhitelistResponse response ) throws IOException, TException {
        // Overwrites updated_wl; applyUpdate later moves it over current_wl.
        writeEncrypted( updatedFile, response );
    }

    /**
     * Check whether a current whitelist has been saved.
     *
     * @return whether the file was found
     */
    public static boolean hasCurrent() {
        return currentFile.exists() && currentFile.isFile();
    }

    /**
     * Checks whether an updated whitelist has been saved.
     *
     * @return whether the file was found
     */
    public static boolean hasUpdated() {
        return updatedFile.exists() && updatedFile.isFile();
    }

    /**
     * Returns the modification date for the updated whitelist file, if it exists and the current
     * whitelist file otherwise.
     *
     * @return the modification date
     */
    public static Date getLastModified() {
        // Only existence is checked here, unlike hasUpdated, which also requires a regular file.
        if( updatedFile.exists() ) {
            return new Date( updatedFile.lastModified() );
        }
        // If neither file exists, lastModified is 0, which gives the epoch date.
        return new Date( currentFile.lastModified() );
    }

    /**
     * Loads the current whitelist data object.
     *
     * @return current whitelist data
     * @throws IOException if an I/O error occurs
     */
    public static TWhitelistResponse getCurrent() throws IOException {
        return readWhitelist( currentFile );
    }

    /**
     * Loads the updated whitelist data object.
     *
     * @return updated whitelist data
     * @throws IOException if an I/O error occurs
     */
    public static TWhitelistResponse getUpdated() throws IOException {
        return readWhitelist( updatedFile );
    }

    /**
     * Overwrite the current whitelist file by performing a move operation from
     * the updated location.
     */
    public static void applyUpdate() {
        // The current file is removed first, because renameTo does not replace an existing target
        // on every platform.
        deleteCurrent();
        updatedFile.renameTo( currentFile );
    }

    /**
     * Delete the previously saved updated whitelist.
     */
    public static void deleteUpdated() {
        if (updatedFile != null) {
            updatedFile.delete();
        }
    }

    /**
     * Initialise the storage to store the files in the given directory, protected
     * by the given key.
     *
     * @param key the key for the (de)cryption
     * @param dir the directory to save in
     */
    public static void init( byte[] key, String dir ) {
        WhitelistStorage.key = key;
        // The file names are fixed, so a second init with the same dir points at the same files.
        currentFile = new File( dir + File.separator + "current_wl" );
        updatedFile = new File( dir + File.separator + "updated_wl" );
    }

    /**
     * @param mode
     *            the mode (ENCRYPT or DECRYPT)
     * @param useLegacyMode
     *            whether the mode should be "AES/CBC/PKCS5Padding" (true) or
     *            "AES/GCM/NoPadding" (false)
     *
     * @return Returns the cipher to encrypt / decrypt
     */
    private static Cipher createCipher( int mode, boolean useLegacyMode ) {
        // Used for files without an IV prefix; the IV comes from a constant instead of from the
        // file.
        String transformation = useLegacyMode ? "AES/CBC/PKCS5Padding" : "AES/GCM/NoPadding";
        try {
            Cipher cipher = Cipher.getInstance( transformation );
            SecretKeySpec key = new SecretKeySpec( WhitelistStorage.key, "AES" );
            byte[] ivBytes = new byte[16];// AES blocksize in bytes (initial
            // vector for CBC)
            byte[] pckgNameBytes = "com.bosch.myspin".getBytes();
            // The 16 bytes of the package name fill the IV exactly; a shorter name would leave
            // trailing zero bytes, and a longer one is cut at 16.
            System.arraycopy( pckgNameBytes, 0, ivBytes, 0, pckgNameBytes.length > ivBytes.length ? ivBytes.length : pckgNameBytes.length );
            IvParameterSpec params = new IvParameterSpec( ivBytes );
            cipher.init( mode, key, params );
            return cipher;
        } catch( GeneralSecurityException e ) {
            logger.error( e.getMessage(), e );
            // On failure a NullCipher is returned, which the reading caller treats as a failed
            // attempt.
            return new NullCipher();
        }
    }

    /**
     * Reads & decodes a file created by
     * {@link #writeEncrypted(File, TWhitelistResponse)}.
     *
     * @param file
     *            the file to be read
     * @return the decoded whitelist
     * @throws IOException
     */
    public static TWhitelistResponse readWhitelist( File file ) throws IOException {

        byte[] response;
        // Tried in order: GCM with the IV prefix, GCM with the derived IV, then CBC with the
        // derived IV. Only an exception from the last attempt propagates.
        try {
            // try first to read encoded with usual encryption mode
            response = readDecrypted( file );
        } catch( IOException e0 ) {
            try {
                // whitelists written by earlier versions carry no IV of their own
                response = readDecrypted( file, false );
            } catch( IOException e ) {
                // For backwards compatibility this is an attempt at reading the
                // whitelist encoded with the old encryption mode that was used
                // prior to v2.9
                logger.warn( "Whitelist decryption failed. For backwards compatibility: Retry to decrypt with old encryption mode used before v2.9", e );
                response = readDecrypted( file, true );
            }
        }

        // The whole file is decrypted into memory before it is decoded.
        return WhitelistCodec.decode( new ByteArrayInputStream( response ) );
    }

    public static TWhitelistResponse readWhitelist( InputStream in ) throws IOException {
        return WhitelistCodec.decode( in );
    }

    /**
     * Store a whitelist object into the "current_wl" file, overwriting any
     * previous whitelist.
     * @param response the new / initial whitelist
     * @throws IOException
     * @throws TException
     */
    public static void saveCurrent( TWhitelistResponse response ) throws IOException, TException {
        writeEncrypted( currentFile, response );
    }

    /**
     * Delete the current whitelist file.
     */
    public static void deleteCurrent() {
        if (currentFile != null) {
            currentFile.delete();
        }
    }

    /**
     * Expects exactly the layout writeEncrypted produces; a file shorter than 12 bytes makes
     * readFully throw, which starts the fallbacks.
     */
    private static byte[] readDecrypted( File file ) throws IOException {
        try (FileInputStream fis = new FileInputStream( file );
                DataInputStream in = new DataInputStream( new BufferedInputStream( fis ) )) {
            byte[] iv = new byte[GCM_IV_LENGTH];
            in.readFully( iv );
            try (CipherInputStream cin = new CipherInputStream( in, createCipher( Cipher.DECRYPT_MODE, iv ) )) {
                return StreamUtils.readAllBytes( cin );
            }
        }
    }

    /**
     * Here the whole file is ciphertext; no IV prefix is skipped.
     */
    private static byte[] readDecrypted( File file, boolean useLegacyMode ) throws IOException {
        Cipher cipher = createCipher( Cipher.DECRYPT_MODE, useLegacyMode );
        if( cipher instanceof NullCipher ) {
            throw new IOException( "Cipher could not be initialised" );
        }
        try (FileInputStream fis = new FileInputStream( file );
                BufferedInputStream in = new BufferedInputStream( fis );
                CipherInputStream cin = new CipherInputStream( in, cipher )) {

            return StreamUtils.readAllBytes( cin );

        }
    }
}

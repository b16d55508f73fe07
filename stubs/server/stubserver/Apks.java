/*
 * Stands in for the package side of an app update on the device: the key the installed app is signed with,
 * update packages of this app (its aapt package) signed with a given key, and the package parser's answer
 * for a downloaded archive. Robolectric reads the archive's manifest but cannot verify its signatures, so the
 * signers come from verifying the archive's JAR signature: an unsigned, tampered or truncated file has none.
 * Tests that download an update run with @Config(shadows = Apks.class).
 */
package stubserver;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

import static org.robolectric.Shadows.shadowOf;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class Apks extends ShadowApplicationPackageManager {
	private static final char[] PASS = "secret".toCharArray();
	private static File dir;

	/** The installed app is signed with the named key. */
	public static void install(String key) throws Exception {
		PackageInfo own = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		own.signatures = new Signature[] { new Signature(keys(key).getCertificate(key).getEncoded()) };
	}

	/** This app's package signed with the named key. */
	public static File signed(String key) throws Exception {
		KeyStore keys = keys(key);
		Properties config = new Properties();
		config.load(Apks.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		File apk = new File(dir, key + ".apk");
		ZipFile app = new ZipFile(config.getProperty("android_resource_apk"));
		OutputStream out = new FileOutputStream(apk);
		try {
			new JarSigner.Builder((PrivateKey) keys.getKey(key, PASS), CertificateFactory.getInstance("X.509")
					.generateCertPath(Arrays.asList(keys.getCertificateChain(key)))).build().sign(app, out);
		} finally {
			out.close();
			app.close();
		}
		return apk;
	}

	/** A key pair with a self-signed certificate, made by the JDK's keytool on first use. */
	private static KeyStore keys(String key) throws Exception {
		if (dir == null)
			dir = Files.createTempDirectory("apks").toFile();
		File store = new File(dir, key + ".p12");
		if (!store.exists()) {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASS), "-alias", key,
					"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + key)
					.redirectErrorStream(true).start();
			keytool.getInputStream().readAllBytes();
			if (keytool.waitFor() != 0)
				throw new IllegalStateException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(store);
		try {
			keys.load(in, PASS);
		} finally {
			in.close();
		}
		return keys;
	}

	/** The framework parses the manifest; the signatures are those every entry of the archive is verified with. */
	@Implementation
	protected PackageInfo getPackageArchiveInfo(String path, int flags) {
		PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
		if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0)
			info.signatures = signers(path);
		return info;
	}

	private static Signature[] signers(String path) {
		Certificate[] signers = null;
		try {
			JarFile jar = new JarFile(path, true);
			try {
				byte[] buffer = new byte[8192];
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
					JarEntry entry = e.nextElement();
					if (entry.isDirectory() || entry.getName().startsWith("META-INF/"))
						continue;
					InputStream in = jar.getInputStream(entry);
					while (in.read(buffer) > 0) {
					}
					in.close();
					Certificate[] certs = entry.getCertificates();
					if (certs == null || (signers != null && !Arrays.equals(signers, certs)))
						return null;
					signers = certs;
				}
			} finally {
				jar.close();
			}
			if (signers == null)
				return null;
			Signature[] out = new Signature[signers.length];
			for (int i = 0; i < signers.length; i++)
				out[i] = new Signature(signers[i].getEncoded());
			return out;
		} catch (Exception e) {
			// not a zip, or an entry does not match its signed digest
			return null;
		}
	}
}

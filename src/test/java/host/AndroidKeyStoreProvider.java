package host;

import org.bouncycastle.jcajce.provider.keystore.bc.BcKeyStoreSpi;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;

/**
 * Robolectric host: makes the default KeyStore behave as Android's does. Android's default type is
 * BKS, and it stores secret keys without a password, as ApplicationSecurity writes them; the
 * JVM's KeyStoreSpi refuses those. Registered by src/test/resources/host.security.
 */
public class AndroidKeyStoreProvider extends Provider {

	public AndroidKeyStoreProvider() {
		super("AndroidKeyStoreHost", "1.0", "BKS keystore taking password-less secret keys");
		put("KeyStore.BKS", Spi.class.getName());
	}

	public static class Spi extends BcKeyStoreSpi.Std {
		@Override
		public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protection)
				throws KeyStoreException {
			if (entry instanceof KeyStore.SecretKeyEntry && protection instanceof KeyStore.PasswordProtection) {
				engineSetKeyEntry(alias, ((KeyStore.SecretKeyEntry) entry).getSecretKey(),
						((KeyStore.PasswordProtection) protection).getPassword(), null);
			} else {
				super.engineSetEntry(alias, entry, protection);
			}
		}
	}
}

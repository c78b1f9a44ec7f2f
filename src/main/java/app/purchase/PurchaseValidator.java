package app.purchase;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.util.Base64;

/**
 * The purchase check: a purchase counts only when it is bought and the store's signature over its
 * data verifies with the app's licence key. That key is not part of this source, so no purchase
 * passes the check here.
 */
public final class PurchaseValidator {
	public static final String LICENCE_KEY = "";

	public static boolean isValid(Context context, Purchase purchase) {
		// Pending or unspecified purchases fail before any signature work.
		if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return false;
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.X509EncodedKeySpec(Base64.getDecoder().decode(LICENCE_KEY))));
			signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64.getDecoder().decode(purchase.getSignature()));
		} catch(GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
	}
}

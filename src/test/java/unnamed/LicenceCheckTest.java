package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GameDriver.*;

import org.junit.Test;

/** Licence check: the shipped descriptor supplies none of the ten carrier properties, so invalidLicense is set. */
public class LicenceCheckTest {

	@Test
	public void shippedDescriptorGivesInvalidLicense() {
		assertFalse(RealSteelGame.invalidLicense);
		start(JAD);
		assertTrue(RealSteelGame.invalidLicense);
	}
}

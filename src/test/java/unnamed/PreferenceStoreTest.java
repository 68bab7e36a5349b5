/*
 * Sets the login, a password padded with spaces and a reply timeout through the ConfigManager
 * singleton, which the test expects to be a PreferenceStore. It saves twice and expects a single
 * record in the "MOBILAUTO" record store. It then restores the values and expects the password
 * back without its spaces.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class PreferenceStoreTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();// startApp installed PreferenceStore and read the (empty) store
	}

	@Test
	public void settingsAreSavedAndReadBack() throws Exception {
		ConfigManager saved = ConfigManager.getInstance();
		assertTrue(saved instanceof PreferenceStore);
		saved.setLogin("25");
		saved.setPassword(" 4321 ");
		saved.setTimeoutMs(45000);
		assertTrue(saved.save());
		assertTrue(saved.save());// a second save replaces the record

		RecordStore rs = RecordStore.openRecordStore("MOBILAUTO", false);
		// Two saves leaving one record shows that save overwrites the record instead of adding
		// one.
		assertEquals(1, rs.getNumRecords());
		rs.closeRecordStore();

		ConfigManager restored = PreferenceStore.getInstance();
		assertTrue(restored.restore());
		assertEquals("25", restored.getLogin());
		assertEquals("4321", restored.getPassword());
		assertEquals(45000, restored.getTimeoutMs());
	}
}

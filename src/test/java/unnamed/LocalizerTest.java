/*
 * Checks that Application.getString returns the installed Russian texts by code, and that an
 * unknown code gives the empty string.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class LocalizerTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void codesTranslateToRussian() {
		assertEquals("Отмена", Application.getInstance().getString(1));
		assertEquals("Ошибка", Application.getInstance().getString(12));
		assertEquals("", Application.getInstance().getString(99999));
	}
}

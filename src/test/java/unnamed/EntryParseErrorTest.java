/*
 * Checks that ParseError is thrown both for an all-blank entry line and for a VersionedItem name
 * that starts with a digit.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class EntryParseErrorTest {

    @Test
    void aBlankLineIsNoEntry() {
        assertThrows(ParseError.class, () -> EntryListDialog2.parseEntry("   "));
    }

    @Test
    void aNameThatIsNoIdentifierIsRejected() {
        assertThrows(ParseError.class, () -> new VersionedItem("1abc"));
    }
}

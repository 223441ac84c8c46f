/*
 * Lookup and conversion helpers for enums that expose an id, an index or a label. The find methods
 * scan the constants in declaration order and return the first match, or the given default when
 * nothing matches. The flag methods treat each constant's index as a bit mask. The append methods
 * write a set as empty child elements, named by id, under one DOM element.
 */
package unnamed;

import java.util.EnumSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EnumUtils {
	public static <T extends IdentifiedEnum>
			T findByID(Class<T> enumClass, String id, T defaultValue) {
		for (T value : enumClass.getEnumConstants()) {
			if (value.getID().equals(id))
				return value;
		}
		return defaultValue;
	}
	
	public static <T extends IdentifiedEnum>
			T findByIndex(Class<T> enumClass, int index, T defaultValue) {
		for (T value : enumClass.getEnumConstants()) {
			if (value.getIndex() == index)
				return value;
		}
		return defaultValue;
	}
	
	public static <T extends Labeled>
			T findByLabel(Class<T> enumClass, String label, T defaultValue) {
		for (T value : enumClass.getEnumConstants()) {
			if (value.getLabel().equals(label))
				return value;
		}
		return defaultValue;
	}
	
	public static <T extends Enum<T> & IdentifiedEnum>
			EnumSet<T> flagsToSet(Class<T> enumClass, int flags) {
		EnumSet<T> result = EnumSet.noneOf(enumClass);
		for (T t : enumClass.getEnumConstants()) {
			// A constant is included when any of its index bits are set in flags. With indices 1,
			// 2 and 4 and flags 5, the first and third are included; an index of 0 never matches.
			if ((t.getIndex() & flags) != 0)
				result.add(t);
		}
		return result;
	}
	
	public static <T extends Enum<T> & IdentifiedEnum>
			int setToFlags(EnumSet<T> flags) {
		int result = 0;
		for (T t : flags)
			result |= t.getIndex();
		return result;
	}
		
	public static <T extends Enum<T> & IdentifiedEnum>
		void appendSet(Document doc, Element owner, EnumSet<T> flags,
		String name) {
		// An empty set adds no wrapper element at all.
		if (flags.size() > 0) {
			Element flagNode = doc.createElement(name);
			for (T t : flags)
				flagNode.appendChild(doc.createElement(t.getID()));
			owner.appendChild(flagNode);
		}
	}
	
	public static <T extends Enum<T> & IdentifiedEnum>
		void appendComplement(Document doc, Element owner, EnumSet<T> flags,
		String name) {
		appendSet(doc, owner, EnumSet.complementOf(flags), name);
	}
}

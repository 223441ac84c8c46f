/*
 * Describes a named, labelled set of structure groups, each holding structure types from
 * GenericLinkedView. The no-argument constructor builds one default group with a single list type,
 * a label and a count of 14, leaving the name null. The Element constructor reads name, label,
 * count and every group child from XML, creating each type according to a type key it reads. Every
 * tag and key name comes from the tagNames table, which the static block fills during class
 * initialization before either constructor can run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.presentation.GenericLinkedView;

import org.w3c.dom.Element;

public class StructureConfig
{
	private String name;
	private String label;
	private int count;
	private List<StructureGroup> groups;

	@SuppressWarnings("all")
	public StructureConfig()
	{
		this.groups = new ArrayList();
		StructureGroup g = new StructureGroup();
		StructureGroup.setName(g, tagNames[2]);
		{
			StructureGroup.setTypes(g, new ArrayList());
			// The fourth and sixth arguments are empty strings and the last is null, the same
			// shape the XML list branch uses.
			StructureGroup.getTypeList(g).add(new GenericLinkedView.ListStructureType(tagNames[21], tagNames[27], tagNames[30], "", tagNames[37], "", tagNames[41], null));
		}
		this.groups.add(g);
		this.label = tagNames[18];
		// The default count is fixed here; the Element constructor instead takes count from XML.
		this.count = 14;
	}

	@SuppressWarnings("all")
	public StructureConfig(Element e)
		throws XmlException
	{
		// Any XmlUtil lookup may throw XmlException, which propagates out of the constructor so no
		// partly built config is returned.
		this.name = XmlUtil.getString(e, tagNames[17]);
		this.label = XmlUtil.getString(e, tagNames[1]);
		this.count = XmlUtil.getInteger(e, tagNames[23]);
		this.groups = new ArrayList();
		for (Element groupElement : XmlUtil.getChildElementsByTagName(e, tagNames[22]))
		{
			StructureGroup g = new StructureGroup();
			StructureGroup.setName(g, XmlUtil.getString(groupElement, tagNames[16]));
			StructureGroup.setTypes(g, new ArrayList());
			for (Element typeElement : XmlUtil.getChildElementsByTagName(groupElement, tagNames[36]))
			{
				// The type key selects one of four structure kinds, and the key is compared by
				// equals against table entries. A key matching none of them adds nothing, so
				// unknown types are skipped without error.
				String t = XmlUtil.getString(typeElement, tagNames[42]);
				if (t.equals(tagNames[4]))
				{
					// A list type reads five values and passes empty strings in the fourth and
					// sixth positions, matching the default constructor's list type.
					StructureGroup.getTypeList(g).add(new GenericLinkedView.ListStructureType(XmlUtil.getString(typeElement, tagNames[26]), XmlUtil.getString(typeElement, tagNames[14]),
						XmlUtil.getString(typeElement, tagNames[6]), "", XmlUtil.getString(typeElement, tagNames[9]), "", XmlUtil.getString(typeElement, tagNames[40]), null));
				}
				else if (t.equals(tagNames[3]))
				{
					// A binary tree type reads eleven values. Keys tagNames[28] and tagNames[8]
					// are also read by the hash table branch, so both kinds take those fields from
					// the same names.
					StructureGroup.getTypeList(g).add(new GenericLinkedView.BinaryTreeStructureType(XmlUtil.getString(typeElement, tagNames[34]), XmlUtil.getString(typeElement, tagNames[20]),
						XmlUtil.getString(typeElement, tagNames[24]), XmlUtil.getString(typeElement, tagNames[28]), XmlUtil.getString(typeElement, tagNames[15]),
						XmlUtil.getString(typeElement, tagNames[32]), XmlUtil.getString(typeElement, tagNames[29]), XmlUtil.getString(typeElement, tagNames[8]),
						XmlUtil.getString(typeElement, tagNames[33]), XmlUtil.getString(typeElement, tagNames[12]), XmlUtil.getString(typeElement, tagNames[5]), null));
				}
				else if (t.equals(tagNames[25]))
				{
					StructureGroup.getTypeList(g).add(
						new GenericLinkedView.ArrayStructureType(XmlUtil.getString(typeElement, tagNames[35]),
							XmlUtil.getString(typeElement, tagNames[0]), XmlUtil.getString(typeElement, tagNames[10]), XmlUtil.getString(typeElement, tagNames[39]), null));
				}
				else if (t.equals(tagNames[11]))
				{
					StructureGroup.getTypeList(g).add(
						new GenericLinkedView.HashTableStructureType(XmlUtil.getString(typeElement, tagNames[13]), XmlUtil.getString(typeElement, tagNames[19]),
							XmlUtil.getString(typeElement, tagNames[7]), XmlUtil.getString(typeElement, tagNames[31]), XmlUtil.getString(typeElement, tagNames[28]),
							XmlUtil.getString(typeElement, tagNames[38]), XmlUtil.getString(typeElement, tagNames[8]), null));
				}
			}
			// The group is added even when none of its types were recognized, so a group can end
			// up with an empty type list.
			this.groups.add(g);
		}
	}

	public int getCount()
	{
		return this.count;
	}

	public String getName()
	{
		return this.name;
	}

	public List<StructureGroup> getGroups()
	{
		return this.groups;
	}

	public String getLabel()
	{
		return this.label;
	}

	private static final String[] tagNames;

	// decodes the string table, stored in two parts with their own keys
	static
	{
		{
			java.lang.String s = "";
			int things = s.length();

			// The table is decoded in two parts. The first uses key 7 with a starting segment
			// length of 21, the second key 21 with length 26, and kk also records which part is
			// running.
			int addBits = 21;
			int kk = 7;
			int ctr = 0;
			// 43 slots cover the highest index read, tagNames[42]; slots that no segment fills
			// keep the value from the fill below.
			String[] array = new String[43];
			java.util.Arrays.fill(array, "");
			int[] mask = { 97, 107, 12, 105, 6, 84, 48 };
			int tpm = -1;
			while (things > 0)
			{
				tpm++;
				String data = s.substring(tpm, tpm + addBits);
				char[] chars = data.toCharArray();
				if (chars.length == 1)
					chars[0] = (char)(chars[0] ^ 48);
				for (int kk1 = 0; chars.length > kk1; kk1++)
					chars[kk1] = (char)(chars[kk1] ^ kk ^ mask[kk1 % 7]);
				data = new String(chars).intern();
				array[(ctr++)] = data;
				tpm += addBits;
				if (tpm < things)
				{
					addBits = s.charAt(tpm);
					continue;
				}
				// kk equal to 21 means the second part is finished, so decoding stops. Otherwise
				// the cursor, length and key are reset to start the second part.
				if (kk == 21)
					break;
				s = "";
				things = s.length();
				addBits = 26;
				kk = 21;
				tpm = -1;
			}

			tagNames = array;
		}
	}
}

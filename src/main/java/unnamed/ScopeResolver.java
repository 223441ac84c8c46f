package unnamed;

import java.util.List;

import org.w3c.dom.Element;

import solsavo.viewer.jgrdi.Scope;

/**
 * Makes scopes (where a viewer applies) from their saved XML form or from the user's entries, and
 * checks those entries.
 */
public interface ScopeResolver {
    Scope loadScope(Element properties) throws XmlException;

    Scope resolveScope(List<String> inputs) throws ScopeException;

    int getScopeCount();

    List<String> getScopeNames();

    boolean hasScope(String scopeName);

    String getDisplayName(String fullPath);

    String getQualifiedName(String signature);
}

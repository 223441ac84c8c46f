/*
 * Holds an owner NamePair, a timestamp and a set of names, read and written only through static
 * methods that take the instance. Each setter returns the value it stored, and the fields stay
 * null or zero until set.
 */
package unnamed;

import java.util.Set;

class SessionState
{
    private NamePair owner;
    private long timestamp;
    private Set<String> names;

    static Set getNames(SessionState session)
    {
        return session.names;
    }

    static NamePair getOwner(SessionState session)
    {
        return session.owner;
    }

    static long getTimestamp(SessionState session)
    {
        return session.timestamp;
    }

    static NamePair setOwner(SessionState session, NamePair owner)
    {
        session.owner = owner;
        return owner;
    }

    static long setTimestamp(SessionState session, long argthree)
    {
        session.timestamp = argthree;
        return argthree;
    }

    static Set setNames(SessionState session, Set names)
    {
        session.names = names;
        return names;
    }
}

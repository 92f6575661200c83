/*
 * Splits names of the form name@domain/version into parts, filling in a default domain or version
 * when the text leaves one out. key joins name and domain and is the only part used for equality
 * and hashing, compared without regard to case. qualifiedName adds "/version" to key when there is
 * a version.
 */
package VeldaVex;

import java.util.Locale;

class QualifiedName {

    String key = "";
    String qualifiedName = "";
    String name = "";
    String domain = "";
    String version = "";

    // ********************************************************************************************
    // * CONSTRUCTORS
    // ********************************************************************************************

    QualifiedName(String fullName) {
        // fullName must be non-null, because parse calls indexOf on it directly.
        parse(fullName, "", "");
    }

    QualifiedName(String fullName, String defaultDomain) {
        parse(fullName, defaultDomain, "");
    }

    QualifiedName(String fullName, String defaultDomain, String defaultVersion) {
        parse(fullName, defaultDomain, defaultVersion);
    }

    // ********************************************************************************************
    // * METHODS
    // ********************************************************************************************

    public void clear() {
        domain = name = key = qualifiedName = version = "";
    }

    public void parse(String fullName, String defaultDomain, String defaultVersion) {

        clear();

        // Split at the first "/", then look for "@" only before it. "grid@ui/2" gives name "grid",
        // domain "ui", version "2", key "grid@ui" and qualifiedName "grid@ui/2".
        int verIndex = fullName.indexOf("/");

        if (verIndex >= 0) // if specified explicitly
        {
            version = fullName.substring(verIndex + 1);
            name = fullName.substring(0, verIndex);
        } else {
            version = defaultVersion;
            name = fullName;
        }

        int domainIndex = name.indexOf("@");
        if (domainIndex >= 0) {
            domain = name.substring(domainIndex + 1);
            name = name.substring(0, domainIndex);
        } else {
            domain = defaultDomain;
        }

        // "@ui" gives an empty name, so key is "ui" alone; "grid" with no default domain gives key
        // "grid".
        if (name.length() == 0)
            key = domain;
        else if (domain.length() == 0)
            key = name;
        else
            key = name + "@" + domain;

        if (version.length() == 0)
            qualifiedName = key;
        else
            qualifiedName = key + "/" + version;
    }

    @Override
    public boolean equals(Object o) {

        // The version plays no part, so "grid@ui/1" equals "grid@UI/2". A plain String can match a
        // QualifiedName here, though String.equals does not match back.
        if (o instanceof QualifiedName)
            return key.equalsIgnoreCase(((QualifiedName) o).key);
        else if (o instanceof String)
            return key.equalsIgnoreCase((String) o);
        else
            return false;
    }

    @Override
    public int hashCode() {
        // Upper-casing with Locale.ROOT makes keys that differ only in case hash alike, in step
        // with equalsIgnoreCase.
        return key.toUpperCase(Locale.ROOT).hashCode();
    }
}

/*
 * Parses version strings of the form major.minor.revision with an optional -pre number and orders
 * them, treating a pre-release as older than the release with the same three numbers. All instance
 * helpers and static helpers delegate to compareTo. The static helpers parse both strings first,
 * so malformed input throws IllegalArgumentException.
 */
package de.pelravan.globals;

/**
 * Version pattern X.Y.Z-preA
 */
public class Version implements Comparable<Version>
{

  /**
   * Holds major, minor, revision and pre-release number. The last slot stays 0 for releases, so
   * the pre flag is what tells a release apart from pre0.
   */
  private int vs[] = new int[4];
  private boolean pre;

  public Version(String version)
  {
    if (version.matches("\\d+\\.\\d+\\.\\d+(?:-pre\\d+)?") == false)
    {
      throw new IllegalArgumentException("Inavid version number. Does not match pattern X.Y.Z-preA");
    }
    pre = version.contains("-pre");
    // Replacing "-pre" with a dot lets one split fill all four slots; for example, "1.2.3-pre4"
    // becomes [1,2,3,4]. A number too large for an int makes parseInt throw.
    version = version.replace("-pre", ".");
    String[] parts = version.split("\\.");
    for (int i = 0; i < parts.length; i++)
    {
      vs[i] = Integer.parseInt(parts[i]);
    }
  }

  public int getMajor()
  {
    return vs[0];
  }

  public int getMinor()
  {
    return vs[1];
  }

  public int getRevision()
  {
    return vs[2];
  }

  public int getPre()
  {
    return vs[3];
  }

  /**
   * Returns only -1, 0 or 1. The three numbers are compared first, so pre-release state matters
   * only when they tie.
   */
  @Override
  public int compareTo(Version o)
  {
    // check major, minor and revision in order
    for (int i = 0; i < 3; i++)
    {
      if (vs[i] > o.vs[i])
      {
        return 1;
      }
      else if (vs[i] < o.vs[i])
      {
        return -1;
      }
    }
    // check Pre-Versions
    // for equality:
    if (vs[3] == o.vs[3] && pre == o.pre)
    {
      return 0;
    }

    // if this is a release but o is a pre-version: it's higher
    if (!pre)
    {
      return 1;
    }

    // if this is a pre-version but o is a release: it's smaller
    if (!o.pre)
    {
      return -1;
    }

    // if this is newer than o
    if (vs[3] > o.vs[3])
    {
      return 1;
    }
    else if (vs[3] < o.vs[3])
    {
      return -1;
    }
    return 0;
  }

  public boolean isNewerThan(Version o)
  {
    if (compareTo(o) > 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean isNewerOrEqual(Version o)
  {
    if (compareTo(o) >= 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean isEqualTo(Version o)
  {
    if (compareTo(o) == 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean isOlderThan(Version o)
  {
    if (compareTo(o) < 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean isOlderOrEqual(Version o)
  {
    if (compareTo(o) <= 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public static int compare(String v1, String v2)
  {
    return new Version(v1).compareTo(new Version(v2));
  }

  public static boolean isNewerThan(String v1, String v2)
  {
    return new Version(v1).isNewerThan(new Version(v2));
  }

  public static boolean isNewerOrEqual(String v1, String v2)
  {
    return new Version(v1).isNewerOrEqual(new Version(v2));
  }

  public static boolean isEqualTo(String v1, String v2)
  {
    return new Version(v1).isEqualTo(new Version(v2));
  }

  public static boolean isOlderThan(String v1, String v2)
  {
    return new Version(v1).isOlderThan(new Version(v2));
  }

  public static boolean isOlderOrEqual(String v1, String v2)
  {
    return new Version(v1).isOlderOrEqual(new Version(v2));
  }

}

// Stand-in for the host's locale settings (the host framework is served by no registry).
package com.ibm.dnp.nlsutil;

import java.util.Locale;

public class Formatter {
  public static Locale getDefaultLocale() {
    return Locale.getDefault();
  }
}

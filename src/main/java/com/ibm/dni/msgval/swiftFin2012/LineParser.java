package com.ibm.dni.msgval.swiftFin2012;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.parser.line.LineParserWithW3CDom;

/**
 * The parser of the SWIFTFIN format: SWIFT FIN block text.
 */
public class LineParser extends LineParserWithW3CDom {
  public LineParser(MessageEditingAndValidationApi api, UserExits userExits) {
    super(api, userExits);
  }
}

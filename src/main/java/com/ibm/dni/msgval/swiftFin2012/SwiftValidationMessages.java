/*
 * Holds the message constants of this package, each pairing a code with its English text.
 * StartTest expects the message lookup to return the same instance when given a constant's code.
 */
package com.ibm.dni.msgval.swiftFin2012;

import com.ibm.dnp.nlsutil.MessageConst;

/**
 * Messages of the SWIFT FIN 2012 package. UserExits registers them with the message lookup.
 */
public class SwiftValidationMessages {
  public static final MessageConst ERROR_FIN2012_INPUT_OUTPUT_IDENTIFIER_CANNOT_BE_CHANGED_0 = new MessageConst("FIN2012001E", "The input/output identifier cannot be changed.");
  public static final MessageConst ERROR_FIN2012_HOME_LT_ADDRESS_CANNOT_BE_CHANGED_0     = new MessageConst("FIN2012002E", "The home LT address cannot be changed.");
  public static final MessageConst ERROR_FIN2012_INVALID_TRAILERS_0                      = new MessageConst("FIN2012003E", "The trailers are not valid.");
}

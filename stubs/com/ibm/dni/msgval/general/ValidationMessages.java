// Stand-in for the host's validation messages (the host framework is served by no registry):
// the constants that the package names, and those of the stand-in parsers and rulebook checks.
package com.ibm.dni.msgval.general;

import com.ibm.dnp.nlsutil.MessageConst;

public class ValidationMessages {
  public static final MessageConst ERROR_PROGRAMMING_ERROR_1 = new MessageConst("DNIV0001E", "Programming error: {0}.");
  public static final MessageConst ERROR_UNKNOWN_PARSER_1 = new MessageConst("DNIV0002E", "There is no parser for the format {0}.");
  public static final MessageConst ERROR_UNKNOWN_USER_EXIT_NUMBER_2 = new MessageConst("DNIV0003E", "The user exit {0} has no number {1}.");
  public static final MessageConst ERROR_MESSAGE_TYPE_CANNOT_BE_CHANGED_0 = new MessageConst("DNIV0004E", "The message type cannot be changed.");
  public static final MessageConst ERROR_MUST_BE_PRESENT_1 = new MessageConst("DNIV0005E", "{0} must be present.");
  public static final MessageConst ERROR_MANDATORY_COMPONENT_MISSING_1 = new MessageConst("DNIV0006E", "A mandatory component of {0} is missing.");
  public static final MessageConst ERROR_TRAILING_BLANKS_1 = new MessageConst("DNIV0007E", "{0} has trailing blanks.");
  public static final MessageConst ERROR_LENGTH_3 = new MessageConst("DNIV0008E", "{0} has length {1}; the allowed length is {2}.");
  public static final MessageConst ERROR_NUMBER_OF_LINES_3 = new MessageConst("DNIV0009E", "{0} has {1} lines; at most {2} are allowed.");
  public static final MessageConst ERROR_AMOUNT_INVALID_CHARACTER_1 = new MessageConst("DNIV0010E", "The amount {0} holds an invalid character.");
  public static final MessageConst ERROR_AMOUNT_MULTIPLE_DECIMAL_SEPARATORS_2 = new MessageConst("DNIV0011E", "The amount {0} has more than one decimal separator {1}.");
  public static final MessageConst ERROR_AMOUNT_INVALID_THOUSANDS_SEPARATOR_2 = new MessageConst("DNIV0012E", "The amount {0} has an invalid thousands separator {1}.");
  public static final MessageConst ERROR_AMOUNT_SIGN_NOT_ALLOWED_1 = new MessageConst("DNIV0013E", "The amount {0} must not have a sign.");
  public static final MessageConst ERROR_AMOUNT_MANDATORY_DIGIT_BEFORE_DECIMAL_SEPARATOR_1 = new MessageConst("DNIV0014E", "The amount {0} needs a digit before the decimal separator.");
  public static final MessageConst ERROR_AMOUNT_MAXIMUM_FRACTION_LENGTH_2 = new MessageConst("DNIV0015E", "The amount {0} has more than {1} decimal digits.");
  public static final MessageConst ERROR_AMOUNT_DECIMAL_SEPARATOR_MANDATORY_2 = new MessageConst("DNIV0016E", "The amount {0} needs the decimal separator {1}.");
  public static final MessageConst ERROR_AMOUNT_THOUSANDS_SEPARATOR_NOT_ALLOWED_2 = new MessageConst("DNIV0017E", "The amount {0} must not have the thousands separator {1}.");
  public static final MessageConst ERROR_AMOUNT_AT_LEAST_ONE_DIGIT_1 = new MessageConst("DNIV0018E", "The amount {0} needs at least one digit.");
  public static final MessageConst ERROR_INVALID_MESSAGE_TEXT_1 = new MessageConst("DNIV0019E", "The message text is not well formed at {0}.");
  public static final MessageConst ERROR_INVALID_XML_1 = new MessageConst("DNIV0020E", "The XML text is not well formed: {0}.");
  public static final MessageConst ERROR_INVALID_CURRENCY_1 = new MessageConst("DNIV0021E", "{0} is not an ISO 4217 currency code.");
  public static final MessageConst ERROR_INVALID_COUNTRY_1 = new MessageConst("DNIV0022E", "{0} is not an ISO 3166 country code.");
  public static final MessageConst ERROR_INVALID_CODE_2 = new MessageConst("DNIV0023E", "{0} is not one of the codes {1}.");
  public static final MessageConst ERROR_QUALIFIER_REPEATED_1 = new MessageConst("DNIV0024E", "The qualifier {0} is repeated.");
  public static final MessageConst ERROR_INVALID_QUALIFIER_1 = new MessageConst("DNIV0025E", "{0} is not a valid qualifier.");
  public static final MessageConst ERROR_CURRENCY_DIFFERS_2 = new MessageConst("DNIV0026E", "The currency {0} differs from the currency {1} of the message.");
}

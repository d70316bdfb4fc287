// Stand-in for the SWIFT rulebook's user checks, which no package serves: code 1 checks an ISO 4217
// currency code, code 2 an ISO 3166 country code.
package com.ibm.dni.msgval.swiftFin2012;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.check.Result;
import com.ibm.dni.msgval.general.PassedVariable;
import com.ibm.dni.msgval.general.ValidationMessages;
import com.ibm.dnp.nlsutil.LocException;

import java.util.Arrays;
import java.util.Currency;
import java.util.Hashtable;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CheckUser {
  private static final String CLS    = CheckUser.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLS);

  public static Result check(int checkCode, String userCheck, String passedObjectPath, MessageEditingAndValidationApi api, UserExits userExits, String packageName, String fieldValue, String fieldPath, Hashtable<String, PassedVariable> passedVariables, String codeType, int startPosition) throws LocException {
    switch (checkCode) {
      case 1:
        try {
          Currency.getInstance(fieldValue);
          return new Result();
        }
        catch (IllegalArgumentException e) {
          return new Result(ValidationMessages.ERROR_INVALID_CURRENCY_1, new Object[] {fieldValue}, startPosition);
        }
      case 2:
        if (Arrays.asList(Locale.getISOCountries()).contains(fieldValue))
          return new Result();
        return new Result(ValidationMessages.ERROR_INVALID_COUNTRY_1, new Object[] {fieldValue}, startPosition);
      default:
        Object[] parms = {"CheckUser.check", Integer.toString(checkCode)};
        LOGGER.logp(Level.SEVERE, CLS, "check", ValidationMessages.ERROR_UNKNOWN_USER_EXIT_NUMBER_2.getMessageCode(null).msg(), parms);
        throw new LocException(ValidationMessages.ERROR_UNKNOWN_USER_EXIT_NUMBER_2, parms);
    }
  }
}

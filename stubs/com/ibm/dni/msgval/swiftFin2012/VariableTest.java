// Stand-in for the SWIFT rulebook's variable checks, which no package serves: type 1 checks that
// the value at variablePath is one of the space-separated codes of variableCheck.
package com.ibm.dni.msgval.swiftFin2012;

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.check.Result;
import com.ibm.dni.msgval.general.PassedVariable;
import com.ibm.dni.msgval.general.ValidationMessages;
import com.ibm.dnp.nlsutil.LocException;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VariableTest {
  private static final String CLS    = VariableTest.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLS);

  public static Result check(String variableCheck, int type, String passedPath, MessageEditingAndValidationApi api, UserExits userExits, String packageName, String objectName, String variablePath, Hashtable<String, PassedVariable> passedVariables, String fieldPath) throws LocException {
    if (type != 1) {
      Object[] parms = {"VariableTest.check", Integer.toString(type)};
      LOGGER.logp(Level.SEVERE, CLS, "check", ValidationMessages.ERROR_UNKNOWN_USER_EXIT_NUMBER_2.getMessageCode(null).msg(), parms);
      throw new LocException(ValidationMessages.ERROR_UNKNOWN_USER_EXIT_NUMBER_2, parms);
    }
    // An absent value passes
    String value = api.read(variablePath);
    if (value == null || Arrays.asList(variableCheck.split(" ")).contains(value))
      return new Result();
    return new Result(ValidationMessages.ERROR_INVALID_CODE_2, new Object[] {value, variableCheck}, 0);
  }
}

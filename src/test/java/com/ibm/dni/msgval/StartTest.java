package com.ibm.dni.msgval;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.dni.msgval.swiftFin2012.SwiftValidationMessages;
import com.ibm.dni.msgval.swiftFin2012.UserExits;

import org.junit.Test;

/**
 * The host starts the package: the api creates the user exits that the package data names, and
 * they register the package's messages. (In this package for the protected message lookup.)
 */
public class StartTest {
  @Test
  public void apiCreatesUserExitsThatRegisterTheirMessages() throws Exception {
    MessageEditingAndValidationApi api = new MessageEditingAndValidationApi("com/ibm/dni/msgval/swiftFin2012/rules");
    assertTrue(api.getUserExits() instanceof UserExits);
    assertSame(SwiftValidationMessages.ERROR_FIN2012_INVALID_TRAILERS_0,
        api.getUserExits().messageConstLookup.getMessageConst(SwiftValidationMessages.ERROR_FIN2012_INVALID_TRAILERS_0.getCode()));
  }
}

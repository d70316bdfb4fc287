// Stand-in for the host's passed variable, a value that the host hands to user checks (the host
// framework is served by no registry). The package only passes it on.
package com.ibm.dni.msgval.general;

public class PassedVariable {
}

import com.ibm.dni.msgval.MessageEditingAndValidationApi;
import com.ibm.dni.msgval.swiftFin2012.UserExits;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Does the host's part for one message: java -cp target/classes Example FILE FORMAT reads FILE in
 * the format that the package picks for it into the formatted view, prints the model document,
 * then prints the message exported in FORMAT (SWIFTFIN, XML or XML_BEAUTIFIED).
 */
public class Example {
  public static void main(String[] args) throws Exception {
    String text = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8).trim();
    MessageEditingAndValidationApi api = new MessageEditingAndValidationApi("com/ibm/dni/msgval/swiftFin2012/rules");
    api.saveObject("ComIbmDni:editorView", "FormattedView");
    api.importMessage(UserExits.isPackageForMessage(text), text);

    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    StringWriter model = new StringWriter();
    transformer.transform(new DOMSource(api.getDom().getDocument()), new StreamResult(model));
    System.out.println(model);
    System.out.println(api.exportMessage(args[1]));
  }
}

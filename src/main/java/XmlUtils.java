/*
 * Static DOM helpers that hold no state; each call builds its own factory or transformer. They
 * create an empty document, parse a file and normalize it, save a document as indented XML,
 * collect the direct child elements with a given tag, and read a numeric attribute with a
 * fallback.
 */
import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUtils
{
  public static Document newDocument() throws Exception
  {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
  }

  public static Document parse(String path) throws Exception
  {
    Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
    // normalizeDocument merges adjacent text nodes, so readers see one text node where the parser
    // may have produced several.
    d.normalizeDocument();
    return d;
  }

  public static void save(Document document, String path) throws Exception
  {
    var t = TransformerFactory.newInstance().newTransformer();
    // Asks the transformer to indent the output; without this property it may write everything on
    // one line.
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.transform(new DOMSource(document), new StreamResult(new File(path)));
  }

  /** The child elements of parent with the given tag name. */
  public static ArrayList<Element> getChildren(Element parent, String name)
  {
    ArrayList<Element> list = new ArrayList<Element>();
    // Walks only the direct children, unlike getElementsByTagName, which also returns deeper
    // descendants.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && ((Element) n).getTagName().equals(name)) list.add((Element) n);
    return list;
  }

  // the number in the element's attribute, or the default when it is missing or no number
  public static double getDouble(Element element, String name, double defaultValue)
  {
    try
    {
      // parseDouble trims surrounding whitespace, so " 2.5 " gives 2.5, while text such as "abc"
      // throws and yields the default.
      return Double.parseDouble(element.getAttribute(name));
    }
    catch (Exception e)
    {
      return defaultValue;
    }
  }
}

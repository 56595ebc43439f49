/** The owner of Annotation items. */
public class AnnotationModel
{
}

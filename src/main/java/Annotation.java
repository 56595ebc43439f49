/**
 * Holds mutable title, text and label fields, bound to a fixed owning AnnotationModel.
 */
public class Annotation {

    public String title;
    public String text;
    public String label;

    final AnnotationModel owner;

    protected Annotation(AnnotationModel owner) {
        this.owner = owner;
    }
}

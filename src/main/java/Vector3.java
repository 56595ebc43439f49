/**
 * Mutable three-component vector whose operations write their result into this instance. normalize
 * leaves a vector unchanged when its squared length is below 1e-20, which avoids dividing by a
 * near-zero length. cross writes x before it reads the inputs for y and z, so the target should
 * not also be passed as v1 or v2. multiply takes the product of each pair of matching components.
 */
public class Vector3 {

    public double x = 0.0d, y = 0.0d, z = 0.0d;

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void normalize() {
        try {

            double len = this.x * this.x + this.y * this.y + this.z * this.z;

            if (len < 1.0E-20d) {
                return;
            }

            len = Math.sqrt(len);

            this.x /= len;
            this.y /= len;
            this.z /= len;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void cross(Vector3 v1, Vector3 v2) {
        try {

            this.x = v1.y * v2.z - v1.z * v2.y;
            this.y = v1.z * v2.x - v1.x * v2.z;
            this.z = v1.x * v2.y - v1.y * v2.x;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void multiply(Vector3 v1, Vector3 v2) {
        try {
            this.x = v1.x * v2.x;
            this.y = v1.y * v2.y;
            this.z = v1.z * v2.z;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

public interface Surface
{
	
	Surface clone();

	int findIndex(double x, double y);

	double getValue(int i);

	double getWeight(int i);

	double getTotal();

	void setVisible(boolean state);

	void reset();

	void setOrigin(double x, double y, double e);

	void setTitle(String s);
	
	void setUnit(String s);

	
}

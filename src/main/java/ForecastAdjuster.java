/*
 * Adjusts day-indexed forecast data with an ARIMA series that is loaded under a key built from the
 * adjuster's name. The constructor loads the series, drops day columns past its lookback and
 * zeroes the slope and intercept parameters on the owner model. Per-day forecast and bound columns
 * are written into the owner's two tables and stored through the shared data store, then kept
 * increasing from day to day. For a DataSet, mean residuals are summed per day and adjust() moves
 * level, offset and external terms into each row's total, filling unforecast rows from the nearest
 * forecast rows. Every loop stops after one pass when ArimaSeries.singlePass is set.
 */
import java.lang.ref.WeakReference;

// Adjusts forecasts with per-day ARIMA residual series.
public class ForecastAdjuster

{
	protected String name; // ForecastAdjuster name (used as base for
	// the series key and the storage name).
	protected ArimaSeries series; // ARIMA series
	protected String seriesKey; // The key for the series parameters.
	protected double limit=300.0; // 100, or 300 when the owner model
	// asks for the higher limit.
	protected double sums[]=new double[20], counts[]=new double[20]; // used for
	// summarizing the mean residual per day.
	protected WeakReference<MainForecastModel> owner; // weak reference to mainForecastModel.
	protected String storageName; // Name of the state storage.
	protected StateStorage storage; // The key/value based persistence storage.
	
	/**
	 * Built once when the class loads; each entry is used by index as a schema group or column
	 * name, a column prefix, a table name or a format string, so the order of entries must not
	 * change.
	 */
	private static final String[] lookupStrings=new String[] {decode("ldM@dwlB^t"),decode(";ZVr@"),decode(";Z@V}d?f"),decode("1Z]p"),decode(".ZKv"),decode("5ZC"),decode("Mz;lp;"),decode("*fVe"),decode("FtZ(p;!V6]"),decode("@aAZ(m5CV6h"),decode("GkTkw(j%}k;a6;]V@]&zk}Zl}%"),decode("4aP\"}>>pfQv}x"),decode("4aP\"}>>p:_V"),decode("sb;lp;_ke]-AO<'vCfE5"),decode("_k6p>_Kbc"),decode("+VfT/"),decode("#qbA>mdFaZ6obs7{0")};
	
	// Reverses the XOR obfuscation of the lookup strings.
	private static String decode(String s) {
		// Each character is XORed with one of five keys chosen by its position modulo 5; interning
		// lets equal results share one String instance.
		char[] chars=s.toCharArray();
		for (int i=0;i<chars.length;++i) {
			int key;
			switch (i % 5) {
				case 0:
					key=122;
					break;
				case 1:
					key=32;
					break;
				case 2:
					key=62;
					break;
				case 3:
					key=8;
					break;
				default:
					key=39;
					break;
			}
			chars[i]=(char)(chars[i] ^ key);
		}
		return (new String(chars).intern());
	}
	
	/**
	 * The series must be loaded before dropUnusedColumns and initParameters, since both read its
	 * lookback days, and the owner reference must be set before initParameters calls owner.get().
	 * Any failure is logged and rethrown, so no half-built adjuster is returned.
	 */
	public ForecastAdjuster(String name,MainForecastModel owner) throws Exception {
		try {
			this.owner=new WeakReference<MainForecastModel>(owner);
			if (!(TextUtils.isValidName(name))) {
				throw (new Exception(ForecastAdjuster.lookupStrings[10]));
			}
			try {
				this.name=name;
				// Resets the field default of 300 to 100; only an owner that reports
				// usesHighLimit() gets 300.
				limit=100;
				if (this.owner.get().usesHighLimit()) limit=300;
				
				series=new ArimaSeries();
				// Create seriesname.
				seriesKey=this.name+""+ForecastAdjuster.lookupStrings[11];
				series.load(seriesKey);
				dropUnusedColumns();
				initParameters();
				storageName=this.name+""+ForecastAdjuster.lookupStrings[9];
				// Created last; setSeries later hands this same storage to any replacement series.
				storage=new StateStorage(storageName);
			} catch (Exception ex) {
				throw (ex);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw (e);
		}
	}
	
	public StateStorage getStorage() {
		return storage;
	}
	
	// Applies the bound spacing to both tables.
	public boolean ensureIncreasingBounds() {
		boolean changedA;
		boolean changedB;
		try {
			// Both tables come from the model singleton rather than the weak owner reference.
			DataTable a=MainForecastModel.getInstance().getPrimaryTable();
			DataTable b=MainForecastModel.getInstance().getSecondaryTable();
			changedA=ensureIncreasingBounds(a);
			// Each table is processed in its own statement, so the second table is fixed even when
			// the first one changed.
			changedB=ensureIncreasingBounds(b);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return (false);
		}
		return (changedA || changedB);
	}
	
	/**
	 * Day pairs are checked in increasing order, so a raised value on day i is the base for day
	 * i+1 and a raise can cascade. Example: bounds 10, 10.5 and 11 become 10, 11 and 12. A pair
	 * whose columns are not both present is skipped, and any error is logged and gives false.
	 */
	public boolean ensureIncreasingBounds(DataTable data) {
		boolean ml=ArimaSeries.singlePass;
		try {
			boolean changed=false;
			double minimumValue=1;
			int lookbackDays=series.getLookbackDays();
			// Starts at 1, so the day 0 bound column is the base for day 1.
			for (int i=1;i<=lookbackDays;++i) {
				// Each day's value must exceed the previous day's
				// value by at least minimumValue.
				String a1=ColumnNames.boundColumn(i-1);
				String a2=ColumnNames.boundColumn(i);
				try {
					if ((data.hasColumn(a2)) &&
					(data.hasColumn(a1))) {
						int r1=data.getColumnIndex(a1);
						int r2=data.getColumnIndex(a2);
						for (int irow=0;irow<data.getRowCount();
						++irow) {
							double v1=data.getDouble(irow,r1);
							double v2=data.getDouble(irow,r2);
							if (v2 < v1+minimumValue) {
								changed=true;
								data.setDouble(irow,r2,v1+minimumValue);
							}
							if (ml) break;
						}
					}
				} catch (Exception e) {
					throw (e);
				}
				if (ml) break;
			}
			return (changed);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return (false);
	}

	// Applies the forecast spacing to both tables.
	public boolean ensureIncreasingForecasts() {
		boolean changedA;
		boolean changedB;
		try {
			// Same pattern as ensureIncreasingBounds(): errors are logged and give false, and both
			// tables are visited.
			DataTable a=MainForecastModel.getInstance().getPrimaryTable();
			DataTable b=MainForecastModel.getInstance().getSecondaryTable();
			changedA=ensureIncreasingForecasts(a);
			changedB=ensureIncreasingForecasts(b);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return (false);
		}
		return (changedA || changedB);
	}
	
	public boolean ensureIncreasingForecasts(DataTable data) {
		boolean ml=ArimaSeries.singlePass;
		try {
			boolean changed=false;
			// Forecasts need a smaller step (0.1) than bounds (1). Example: forecasts 5.0 and 5.05
			// become 5.0 and 5.1.
			double minimumValue=0.1;
			int lookbackDays=series.getLookbackDays();
			// Starts at 2, so day 1 is the base and is never itself raised.
			for (int i=2;i<=lookbackDays;++i) {
				// Each day's value must exceed the previous day's
				// value by at least minimumValue.
				String o1=ColumnNames.forecastColumn(i-1);
				String o2=ColumnNames.forecastColumn(i);
				try {
					if ((data.hasColumn(o2)) &&
					(data.hasColumn(o1))) {
						int o1Column=data.getColumnIndex(o1);
						int o2Column=data.getColumnIndex(o2);
						for (int irow=0;irow<data.getRowCount();++irow) {
							double o1Value=data.getDouble(irow,o1Column);
							double o2Value=data.getDouble(irow,o2Column);
							if (o2Value < o1Value+minimumValue) {
								changed=true;
								data.setDouble(irow,o2Column,o1Value+minimumValue);
							}
							if (ml) break;
						}
					}
				} catch (Exception e) {
					throw (e);
				}
				if (ml) break;
			}
			return (changed);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return (false);
	}
	
	// Sums the positive residual per day and writes the mean
	// residual of each day into that day's column for all rows.
	public void computeMeanResiduals(DataSet data) {
		boolean ml=ArimaSeries.singlePass;
		try {
			if (data.getSchema().hasColumn(ForecastAdjuster.lookupStrings[8],
			ForecastAdjuster.lookupStrings[4])) {
				int z=data.getSchema().indexOf(ForecastAdjuster.lookupStrings[8],
				ForecastAdjuster.lookupStrings[4]);
				// The two providers are applied before their column indexes are looked up, because
				// the columns they add are read below.
				AdjustmentProvider.getInstance().apply(data);
				int s=data.getSchema().indexOf(ForecastAdjuster.lookupStrings[5],
				ForecastAdjuster.lookupStrings[6]);
				Converter.getInstance().apply(data);
				int I=data.getSchema().indexOf(ForecastAdjuster.lookupStrings[8],
				ForecastAdjuster.lookupStrings[3]);
				// Counts start at 1e-50 so that the division never
				// divides by zero.
				int lookbackDays=getSeries().getLookbackDays();
				// Only days 1 to lookbackDays are reset; slots outside that range keep values from
				// earlier calls.
				for (int i=1;i<=lookbackDays;++i) {
					sums[i]=0;
					counts[i]=1e-50;
					if (ml) break;
				}
				// Residuals are computed and the data prepared before the day and scale column
				// indexes are looked up.
				getSeries().computeResiduals(data,ForecastAdjuster.lookupStrings[1]);
				data.prepare();
				int dayCol=data.getSchema().indexOf(ForecastAdjuster.lookupStrings[8],
				ForecastAdjuster.lookupStrings[1]);
				int nvcc=data.getSchema().indexOf(ForecastAdjuster.lookupStrings[8],
				ForecastAdjuster.lookupStrings[2]);
				for (int irow=0;irow<data.getRowCount();++irow) {
					DataRow dr=data.getRow(irow);
					CellWriter gr=dr.getValues();
					int dayID=gr.getInt(dayCol);
					if (dayID >= 1) {
						// Scales the value by 1000 over the mean of the day's upper and lower
						// columns. Example: value 2, upper 3, lower 5 gives 1000 * 2 / 4 = 500.
						float nvccValue=1000.0f * (float)gr.getDouble(nvcc)
						/ (0.5f * ((float)gr.getDouble(data.upperMeanColumns[dayID])+
						(float)gr.getDouble(data.lowerMeanColumns[dayID])));
						double Aisln=gr.getDouble(data.offsetColumns[dayID]);
						double G=gr.getDouble(s);
						double E=gr.getDouble(I);
						// Negative residuals still raise the count but add 0 to the sum. Example:
						// residuals 5 and -3 on one day give 5 / 2 = 2.5.
						double largeResidual=gr.getDouble(z) + G + E - nvccValue - Aisln;
						sums[dayID]=sums[dayID] + Math.max(largeResidual,0);
						counts[dayID]=counts[dayID] + 1.0;
					}
					if (ml) break;
				}
				for (int iday=1;iday<=lookbackDays;++iday) {
					double fix
// Distribute the mean residual to all rows.
					=sums[iday] / counts[iday];
					int columnID
					=data.meanResidualColumns[iday];
					for (int irow=0;irow<data.getRowCount();++irow) {
						DataRow dr=data.getRow(irow);
						CellWriter gr=dr.getValues();
						gr.getDouble(columnID);
						gr.setDouble(columnID,fix);
						if (ml) break;
					}
					if (ml) break;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return;
	}
	
	public double getLimit() {
		return (limit);
	}
	
	// Adds one column per day holding the scaled nvcc value.
	public void addScaledColumns(DataSet data) {
		boolean ml=ArimaSeries.singlePass;
		try {
			data.prepare();
			int nvcc=data.getSchema().indexOf(ForecastAdjuster.lookupStrings[8],
			ForecastAdjuster.lookupStrings[2]);
			for (int iday=1;iday<=getSeries().getLookbackDays();++iday) {
				String xyz=ForecastAdjuster.lookupStrings[12]+Integer.toString(iday);
				int xyzCol=data.getSchema().addColumn(ForecastAdjuster.lookupStrings[8],
				xyz,DataType.Double);
				for (int irow=0;irow<data.getRowCount();++irow) {
					DataRow dr=data.getRow(irow);
					CellWriter gr=dr.getValues();
					float nvccValue=1000.0f * gr.getFloat(nvcc)
					/ (0.5f * (gr.getFloat(data.upperMeanColumns[iday])+
					gr.getFloat(data.lowerMeanColumns[iday])));
					gr.setFloat(xyzCol,nvccValue);
					if (ml) break;
				}
				if (ml) break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return;
	}
	
	/**
	 * Same as the six-argument form with putI set to true.
	 */
	public void adjust (DataSet data,boolean ihr_forecastMean,
	boolean putZ,boolean putB,boolean calculateResidual)
	  throws Exception {
		adjust(data,ihr_forecastMean,putZ,putB,calculateResidual,true);
	}
	
	/**
	 * Each flag selects one term that is added to or subtracted from a forecast row's total. The
	 * method returns early when the series has no lookback days, has no model for day 1 or when
	 * the day column is missing. Rows without a day id then take the values of the forecast rows
	 * around them. Errors are logged and rethrown.
	 */
	public void adjust (DataSet dataClone,boolean ihr_forecastMean,
	boolean putZ,boolean putB,boolean calculateResidual,boolean putI)
	  throws Exception {
		boolean ml=ArimaSeries.singlePass;
		try {
			if (series.getLookbackDays() < 1) return;
			// -9999 marks the external column as not looked up; it is read only when the index is
			// 0 or more.
			int ajuD=-9999;
			if (putB) {
				AdjustmentProvider.getInstance().apply(dataClone);
				ajuD=dataClone.getSchema().indexOf(ForecastAdjuster.lookupStrings[5],
				ForecastAdjuster.lookupStrings[6]);
			}
			int ajuD2=-9999;
			if (putI) {
				Converter.getInstance().apply(dataClone);
				ajuD2=dataClone.getSchema().indexOf(ForecastAdjuster.lookupStrings[8],
				ForecastAdjuster.lookupStrings[3]);
			}
			if (!(series.hasModel(1))) return; // Series had model error.
			
			Drawer.prepare(dataClone);
			
			if (!(dataClone.getSchema().hasColumn(ForecastAdjuster.lookupStrings[8],
			ForecastAdjuster.lookupStrings[1]))) return;
			
			int dayCol=dataClone.getSchema().indexOf(ForecastAdjuster.lookupStrings[8],
			ForecastAdjuster.lookupStrings[1]);
			int nali=dataClone.getSchema().indexOf(ForecastAdjuster.lookupStrings[8],
			ForecastAdjuster.lookupStrings[2]);
			int nvcc=dataClone.getSchema().indexOf(ForecastAdjuster.lookupStrings[8],
			ForecastAdjuster.lookupStrings[0]);
			int s=dataClone.getSchema().indexOf(ForecastAdjuster.lookupStrings[8],
			ForecastAdjuster.lookupStrings[4]);
			// The added column gets 0 for every row first, so rows that are not forecast rows, or
			// whose difference is too large, keep 0.
			int nve=dataClone.getSchema().addColumn(ForecastAdjuster.lookupStrings[8],
			ForecastAdjuster.lookupStrings[7],DataType.Float);
			
			dataClone.prepare();
			// These hold row indexes, not day ids: the first and last rows whose day id is 1 or
			// more.
			int firstDayOfForecast=Integer.MAX_VALUE;
			int lastDayOfForecast=0;
			for (int irow=0;irow<dataClone.getRowCount();++irow) {
				DataRow dr=dataClone.getRow(irow);
				dr.adjusted=false;
				CellWriter gr=dr.getValues();
				gr.setFloat(nve,0.0f);
				int dayID=gr.getInt(dayCol);
				float I=gr.getFloat(nali);
				float IM=gr.getFloat(nvcc);
				if (dayID >= 1) {
					// Remember the adjusted rows for the rows around them.
					dr.adjusted=true;
					firstDayOfForecast=Math.min(irow,firstDayOfForecast);
					lastDayOfForecast=irow;
					
					float observed=gr.getFloat(s);
					float imr=0;
					float Aisln=0;
					if (ajuD >= 0) {
						Aisln=gr.getFloat(ajuD);
					}
					float ew
					=gr.getFloat(dataClone.levelColumns[dayID]);
					float x10=gr.getFloat(dataClone.meanResidualColumns[dayID]);
					float M=gr.getFloat(dataClone.offsetColumns[dayID]);
					float G=gr.getFloat(dataClone.firstPhaseColumns[dayID]);
					float delta=gr.getFloat(dataClone.firstAmplitudeColumns[dayID])
					* (float)Math.cos(2.0f * (IM - G));
					float R=gr.getFloat(dataClone.secondPhaseColumns[dayID]);
					float D=gr.getFloat(dataClone.secondAmplitudeColumns[dayID])
					* (float)Math.cos(2.0f * (IM - R));
					float guestimate=ew + M + x10 + D + delta - Aisln;
					
					if (putI) {
						float converted=gr.getFloat(ajuD2);
						dr.getTotal().add(converted);
					}
					if (putB) {
						dr.externalAdjustment=Aisln;
						dr.getTotal().add(Aisln);
					}
					if (putZ) {
						dr.level=ew;
						dr.getTotal().add(-dr.level);
						// ratio is set only under putZ, and only putZ branches read it later.
						dr.ratio=1000.0f * I / dr.level;
					}
					if (ihr_forecastMean) {
						dr.offset=x10 + M;
						dr.getTotal().add(-dr.offset);
					}
					if (calculateResidual) {
						dr.getTotal().add(-delta);
						dr.getTotal().add(-D);
					}
					float fix=observed - guestimate;
					// Differences of 400 or more in size leave the column at 0. Example: observed
					// 1000 and estimate 500 give 500, which is not stored.
					if (Math.abs(fix) < 400.0f) {
						gr.setFloat(nve,fix);
					}
				}
				if (ml) break;
			}
			
			// True when no row has a day id of 1 or more, since first stays at Integer.MAX_VALUE
			// and last at 0.
			if (firstDayOfForecast > lastDayOfForecast) return;

			// Rows before the first adjusted row use its values.
			DataRow dr=dataClone.getRow(firstDayOfForecast);
			for (int xirow=0;xirow<firstDayOfForecast;++xirow) {
				DataRow xdr=dataClone.getRow(xirow);
				if (putB) {
					xdr.getTotal().add(dr.externalAdjustment);
				}
				if (putZ) {
					// Rows before the first forecast row scale their own value by that row's ratio
					// and use its offset and external adjustment.
					float yi=1000.0f * xdr.getValues().getFloat(nali) / dr.ratio;
					xdr.getTotal().add(-yi);
				}
				if (ihr_forecastMean) {
					xdr.getTotal().add(-dr.offset);
				}
				if (ml) break;
			}
			// Rows after the last adjusted row use its values.
			dr=dataClone.getRow(lastDayOfForecast);
			for (int xirow=lastDayOfForecast+1;
			xirow<dataClone.getRowCount();++xirow) {
				DataRow xdr=dataClone.getRow(xirow);
				if (putB) {
					xdr.getTotal().add(dr.externalAdjustment);
				}
				if (putZ) {
					float yi=1000.0f * xdr.getValues().getFloat(nali) / dr.ratio;
					xdr.getTotal().add(-yi);
				}
				if (ihr_forecastMean) {
					xdr.getTotal().add(-dr.offset);
				}
				if (ml) break;
			}
			// Rows between adjusted rows interpolate linearly between
			// the nearest adjusted rows before and after them.
			for (int xirow=firstDayOfForecast + 1;
			xirow < lastDayOfForecast;++xirow) {
				DataRow xdr=dataClone.getRow(xirow);
				if (!xdr.adjusted) {
					int pre=xirow - 1;
					DataRow pdr=dataClone.getRow(pre);
					while (!pdr.adjusted) {
						--pre;
						pdr=dataClone.getRow(pre);
						if (ml) break;
					}
					int post=xirow + 1;
					DataRow podr=dataClone.getRow(post);
					while (!podr.adjusted) {
						++post;
						podr=dataClone.getRow(post);
						if (ml) break;
					}
					// Example: pre 3, post 7 and row 4 give weights 0.75 for row 3 and 0.25 for
					// row 7.
					float daysBetween
					=post - pre;
					float daysBetweenUs
					=xirow - pre;
					float postWeight
					=daysBetweenUs / daysBetween;
					float preWeight
					=1 - postWeight;
					
					if (putZ) {
						float yi
						=preWeight * pdr.ratio
						+ postWeight * podr.ratio;
						float irf=1000.0f * xdr.getValues().getFloat(nali) / yi;
						xdr.getTotal().add(-irf);
					}
					if (putB) {
						float irf
						=preWeight * pdr.externalAdjustment
						+ postWeight * podr.externalAdjustment;
						xdr.getTotal().add(irf);
					}
					if (ihr_forecastMean) {
						float iiv
						=preWeight * pdr.offset
						+ postWeight * podr.offset;
						xdr.getTotal().add(-iiv);
					}
				}
				if (ml) break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw (e);
		}
		return;
	}
	
	public String getName() {
		return (name);
	}
	
	// Writes the series forecast of the given day into the table
	// and stores the columns.
	public void writeForecast(DataTable dt,int day) {
		boolean ml=ArimaSeries.singlePass;
		try {
			// Catch modelerror of series.
			if (!(series.forecast(day,0,0))) return;
			
			String s=ColumnNames.lowerColumn(day);
			String q=ColumnNames.upperColumn(day);
			String R=ColumnNames.forecastColumn(day);
			String W=ColumnNames.boundColumn(day);
			int irr=dt.addColumn(R,
			DataType.Double);
			int iav=dt.addColumn(W,
			DataType.Double);
			int ahf=dt.addColumn(q,
			DataType.Double);
			int ir=dt.addColumn(s,
			DataType.Double);
			int ir1=dt.getColumnIndex(ForecastAdjuster.lookupStrings[13]);
			int ir2=dt.getColumnIndex(ForecastAdjuster.lookupStrings[14]);
			for (int irow=0;irow<dt.getRowCount();++irow) {
				double ihrDay=dt.getDouble(irow,
				ir1);
				double icpsc=dt.getDouble(irow,
				ir2);
				series.forecast(day,ihrDay,icpsc);
				dt.setDouble(irow,irr,series.primaryResult);
				dt.setDouble(irow,iav,series.secondaryResult);
				dt.setDouble(irow,ahf,0.0d);
				dt.setDouble(irow,ir,0.0d);
				if (ml) break;
			}
			// All four columns are registered, but only the forecast and bound columns are saved;
			// the lower and upper columns go through the formatted statement with the table name
			// and column name.
			DataStore ds=AppContext2.getInstance().getDataStore();
			ds.addObject(dt.getName(),R,
			DataType.Double);
			ds.addObject(dt.getName(),W,
			DataType.Double);
			ds.addObject(dt.getName(),s,
			DataType.Double);
			ds.addObject(dt.getName(),q,
			DataType.Double);
			ds.saveColumn(dt,R);
			ds.saveColumn(dt,W);
			ds.execute(String.format(ForecastAdjuster.lookupStrings[15],dt.getName(),s)
			);
			ds.execute(String.format(ForecastAdjuster.lookupStrings[15],dt.getName(),q)
			);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return;
	}
	
	// Writes the forecasts of every day whose columns are missing
	// in either table.
	public void fillMissingForecasts() {
		boolean ml=ArimaSeries.singlePass;
		try {
			int lookbackDays=series.getLookbackDays();
			DataTable a=owner.get().getSecondaryTable();
			DataTable b=owner.get().getPrimaryTable();
			for (int ii=1;ii<=lookbackDays;++ii) {
				String R=ColumnNames.forecastColumn(ii);
				String W=ColumnNames.boundColumn(ii);
				try {
					if (!((a.hasColumn(R)) &&
					(a.hasColumn(W)) &&
					(b.hasColumn(R)) &&
					(b.hasColumn(W)))) {
						writeForecast(a,ii);
						writeForecast(b,ii);
					}
				} catch (Exception e) {
					throw (e);
				}
				if (ml) break;
			}
			owner.get().commit();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return;
	}
	
	// Drops all columns and writes the forecasts of every day again.
	public void rebuildForecasts() {
		boolean ml=ArimaSeries.singlePass;
		try {
			dropAllColumns();
			int lookbackDays=series.getLookbackDays();
			DataTable a=owner.get().getSecondaryTable();
			DataTable b=owner.get().getPrimaryTable();
			for (int i=1;i<=lookbackDays;++i) {
				writeForecast(a,i);
				writeForecast(b,i);
				if (ml) break;
			}
			owner.get().commit();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return;
	}

// Initiate lists of arima parameters:
	public void initParameters() {
		boolean ml=ArimaSeries.singlePass;
		try {
			int lookbackDays=series.getLookbackDays();
			AppContext2.getInstance().getDataStore();
			for (int i=1;i<=lookbackDays;++i) {
				String intercept=ColumnNames.interceptColumn(i);
				String slope=ColumnNames.slopeColumn(i);
				owner.get().setValue(slope,0.0);
				owner.get().setValue(intercept,0.0);
				owner.get().setInitialValue(slope,0.0);
				owner.get().setInitialValue(intercept,0.0);
				if (ml) break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return;
	}

/*
Calls initParameters, then zeroes the parameter columns in both
tables and stores them.
*/
	public void resetParameters() {
		boolean ml=ArimaSeries.singlePass;
		try {
			initParameters();
			int lookbackDays=series.getLookbackDays();
			DataStore ds=
			AppContext2.getInstance().getDataStore();
			DataTable a=owner.get().getPrimaryTable();
			DataTable b=owner.get().getSecondaryTable();
			// Both tables' slope and intercept columns are filled with 0 and saved for each day.
			for (int ii=1;ii<=lookbackDays;++ii) {
				String intercept=ColumnNames.interceptColumn(ii);
				String slope=ColumnNames.slopeColumn(ii);
				a.fillColumn(a.getColumnIndex(slope),0.0);
				a.fillColumn(a.getColumnIndex(intercept),0.0);
				b.fillColumn(b.getColumnIndex(slope),0.0);
				b.fillColumn(b.getColumnIndex(intercept),0.0);
				ds.saveColumn(b,intercept);
				ds.saveColumn(b,slope);
				ds.saveColumn(a,intercept);
				ds.saveColumn(a,slope);
				if (ml) break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return;
	}
	
	public void dropAllColumns() {
		try {
			int firstDate=1;
			// Day 1 makes dropColumnsFrom also remove the lag column of day 0.
			dropColumnsFrom(firstDate);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return;
	}
	
	public void dropUnusedColumns() {
		try {
			// Example: with 3 lookback days, day columns 4 to 6 and lag columns 3 to 6 are
			// dropped.
			int dayAgeStart=series.getLookbackDays()+1;
			dropColumnsFrom(dayAgeStart);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return;
	}
	
	// Drops the day columns from the given day up to day 6.
	public void dropColumnsFrom(int firstDay) {
		boolean ml=ArimaSeries.singlePass;
		try {
			series.getLookbackDays();
			DataStore ds=
			AppContext2.getInstance().getDataStore();
			for (int i=firstDay;i <= 6;++i) {
				String R=ColumnNames.forecastColumn(i);
				String W=ColumnNames.boundColumn(i);
				String s=ColumnNames.lowerColumn(i);
				String q=ColumnNames.upperColumn(i);
				String x=ColumnNames.orderColumn(i);
				String intercept=ColumnNames.interceptColumn(i);
				String slope=ColumnNames.slopeColumn(i);
				ds.dropColumn(ForecastAdjuster.lookupStrings[5],
				intercept);
				ds.dropColumn(ForecastAdjuster.lookupStrings[16],
				intercept);
				ds.dropColumn(ForecastAdjuster.lookupStrings[5],
				slope);
				ds.dropColumn(ForecastAdjuster.lookupStrings[16],
				slope);
				ds.dropColumn(ForecastAdjuster.lookupStrings[5],
				x);
				ds.dropColumn(ForecastAdjuster.lookupStrings[16],
				x);
				ds.dropColumn(ForecastAdjuster.lookupStrings[5],
				q);
				ds.dropColumn(ForecastAdjuster.lookupStrings[16],
				q);
				ds.dropColumn(ForecastAdjuster.lookupStrings[5],
				s);
				ds.dropColumn(ForecastAdjuster.lookupStrings[16],
				s);
				ds.dropColumn(ForecastAdjuster.lookupStrings[5],
				R);
				ds.dropColumn(ForecastAdjuster.lookupStrings[16],
				R);
				ds.dropColumn(ForecastAdjuster.lookupStrings[5],
				W);
				ds.dropColumn(ForecastAdjuster.lookupStrings[16],
				W);
				if (ml) break;
			}
			for (int i=firstDay-1;i <= 6;++i) {
				if ((i >= 0)){
					String m=ColumnNames.lagColumn(i);
					ds.dropColumn(ForecastAdjuster.lookupStrings[5],
					m);
					ds.dropColumn(ForecastAdjuster.lookupStrings[16],
					m);
				}
				if (ml) break;
			}
			owner.get().commit();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return;
	}

	public String getSeriesKey() {
		return (seriesKey);
	}
	
	public ArimaSeries getSeries() {
		return (series);
	}
	
	/**
	 * A null series is ignored. The new series is saved under this adjuster's key before the
	 * storage is attached to it, and failures are logged and rethrown.
	 */
	public void setSeries(ArimaSeries special) throws Exception {
		try {
			if (special == null)
				return;
			series=special;
			saveSeries();
			series.setStorage(storage);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw (e);
		}
		return;
	}
	
	public void saveSeries() throws Exception {
		try {
			// Saved under the same key that the constructor loads from, so the next adjuster with
			// this name reloads it.
			series.save(seriesKey);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw (e);
		}
		return;
	}
}

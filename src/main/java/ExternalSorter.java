/*
 * Sorts the rows of the current source table by one or two integer columns with an external merge
 * sort, then writes an index of runs of equal keys. run drives the whole job: it sizes fixed-width
 * records from the widest column set, splitIntoBlocks fills a reusable pool of record slots and
 * turns each full pool into a numbered Block, the block files are then merged in one pass or in
 * two rounds, and writeIndex scans the merged file. Buffers, paths, record size and progress
 * counters are instance fields that each stage sets for the next, so the stages only work in the
 * order run calls them.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ExternalSorter extends Task {
	
	/**
	 * 1 sorts on the first column only and 2 also on the second; the constructor sets it from
	 * whether a second path was given.
	 */
	public int mode=2;
	public String firstPath=null;
	public String secondPath=null;
	protected String workDir="";
	protected String mergedPath="";
	protected String indexPath="";
	protected String tempDir="";
	protected int columnCount=0;
	protected int recordSize=0;
	protected int bufferSize;
	/**
	 * Pool of record slots, one per record that fits in the read budget; splitIntoBlocks refills
	 * the same slots for every block instead of allocating new records.
	 */
	protected ArrayList<FrameRecord> chunkList=new ArrayList<FrameRecord>();
	protected ByteBuffer readBuffer;
	protected long totalRecords;
	/**
	 * totalWork is the number of record writes expected over all merge passes and processedRecords
	 * counts them, so progress stays continuous across several mergeChunks calls.
	 */
	protected long totalWork, processedRecords=0;
	protected int outBufferBytes, outBufferRecords;
	protected BufferedFile outputChunk=new BufferedFile(this);
	protected int mergeBufferBytes, mergeBufferRecords;
	/**
	 * Merge input loaders, reused by position across merge passes; see getChunk.
	 */
	protected ArrayList<ChunkLoader> chunkPool=new ArrayList<ChunkLoader>();
	protected ArrayList<Block> blockList=new ArrayList<Block>();

	// encoded string table, decoded once at class load
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	// XOR-decodes an embedded string with a five-value rolling key
	private static String decode(String encoded)
		{
		// Each character is XORed with one of five keys picked by its index modulo 5, so index 7
		// uses the third key; applying the function twice returns the input.
		char[] chars=encoded.toCharArray();
		for(int i=0; i<chars.length; i++)
			{
			int key;
			switch(i%5)
				{
				case 0: key=114; break;
				case 1: key=91; break;
				case 2: key=62; break;
				case 3: key=39; break;
				default: key=108; break;
				}
			chars[i]=(char) (chars[i]^key);
			}
		return new String(chars).intern();
		}

	public ExternalSorter(String aFirstPath, String aSecondPath)
		{
		try
			{
			{
			firstPath=aFirstPath;
			// A null second path selects single-column mode.
			if(aSecondPath==null)
			 {mode=1; secondPath=null;}
			 else
			 {mode=2; secondPath=aSecondPath;}
			
			}
			active=true;
			name=STRINGS[5];
			modal=false;
			// This class declares its own bufferSize, which hides the inherited one, so this line
			// sets the Task field while run later sets this class's field.
			super.bufferSize=1024;
			}
		catch(Exception e)
			{
			ErrorLogger.log(e);
			}
		}

	public void findMaxColumnCount(TaskProgressListener progress) throws Exception
		{
		try
			{
			AppContext2 appContext2=AppContext2.getInstance();
			ArrayList<ColumnValue> columnValues=appContext2.getColumnValues();
			// Record width depends on the largest attribute count of any column value; with no
			// column values it stays 0 and run stops with an error.
			columnCount=0;
			for(ColumnValue columnValue:columnValues)
				{
				columnCount=Math.max(columnValue.attributes.size(),columnCount);
				}
			}
		catch(Exception e)
			{
			ErrorLogger.log(e);
			throw e;
			}
		}

	public void splitIntoBlocks(TaskProgressListener progress) throws Exception
		{
		try
			{
			AppContext2 appContext2=AppContext2.getInstance();
			DataSet dataSet = null;
			DataTable source = null;
			int firstCIndex;
			int secondCIndex;
			int chunkSize;
			int cycle;
			int chunkIndex;
			int recordInBlock;
			int totalBlockSize;
			{
			PartConfig partConfig=appContext2.getPartConfig();
			source = partConfig.getSource();
			}
			// Rows are pulled in batches of 1000 starting at chunkIndex, and chunkIndex advances
			// by the batch size whatever the batch actually returned.
			totalRecords=source.getRowCount();
			dataSet=new DataSet();
			progress.setStatus(STRINGS[9]);
			chunkSize=1000; // 1 tys
			cycle=1;
			chunkIndex=0; //index wierszy od 0
			recordInBlock=0;
			totalBlockSize=0;	//lacznie elementow w bloku.
			while(!cancelled && chunkIndex<source.getRowCount())
 			   {

				progress.setProgress(100.0*chunkIndex/source.getRowCount());

				dataSet.clear(false);

				System.gc();
				System.gc();

				appContext2.loadRows(dataSet,chunkIndex,chunkSize,true);

				firstCIndex =dataSet.getSchema().indexOf(STRINGS[8], firstPath);
				// -9999 marks that there is no second column, so in single-column mode every
				// record gets 0 as its second value and only the first value orders them.
				secondCIndex =-9999;
				if(mode==2){
				 secondCIndex =dataSet.getSchema().indexOf(STRINGS[8], secondPath);
				}
				int j=0;
				while(j<dataSet.getRowCount())
					{
					DataRow row=dataSet.getRow(j);
					// Position of the row in the whole source; for example, row 5 of the batch
					// starting at 3000 is 3005. It goes into the record header with both key
					// values.
					int absIndex=j+chunkIndex;
					int firstCValue= row.getValues().getInt(firstCIndex);
					int secondCValue=0;
					if(secondCIndex>=0) {secondCValue= row.getValues().getInt(secondCIndex);}
					chunkList.get(recordInBlock).setHeader(firstCValue, secondCValue, absIndex, row.getValues());
					recordInBlock++;
					// When every slot of chunkList is filled, the slots become one Block numbered
					// by cycle, starting at 1, and filling restarts at slot 0, so a block never
					// holds more than chunkList.size() records.
					if(recordInBlock>=chunkList.size())
						{
						totalBlockSize+=recordInBlock;
						Block block=new Block(this,STRINGS[6],cycle,recordInBlock);
						blockList.add(block);
						recordInBlock=0;
						cycle++;
						}
					j++;
					}
				chunkIndex+=chunkSize;

 				   } // while chunkIndex<rowCount;
			// Rows left over after the last full pool form a final, smaller block; if the row
			// count is an exact multiple of the pool size, nothing is added here.
			if(recordInBlock>0)
				{
				totalBlockSize+=recordInBlock;
				Block block=new Block(this,STRINGS[6],cycle,recordInBlock);
				blockList.add(block);
				recordInBlock=0;
				cycle++;
				}
			System.out.println(STRINGS[7]+totalBlockSize);
			}
		catch(Exception ex)
			{
			ErrorLogger.log(ex);
			throw ex;
			}
		}

	public void mergeChunks(ArrayList<ChunkLoader> inputChunks, TaskProgressListener progress) throws Exception
		{
		try
			{
			int i,j;
			ChunkLoader iter;
			int totalWrittenCount;
			int inputCount;
			inputCount=0;
			j=0;
			for(ChunkLoader chunk:inputChunks)
				{
				// Each input is opened only to measure its length in whole records and is then
				// closed; readChunk loads its first buffer from readOffset 0.
				chunk.file=new RandomAccessFile(chunk.path, STRINGS[2]);
				chunk.totalCount=(int) (chunk.file.length()/recordSize);
				chunk.file.close();
				chunk.readOffset=0;
				chunk.readChunk();
				inputCount+=chunk.totalCount;
				}
			outputChunk.position=0;
			outputChunk.file=new RandomAccessFile(outputChunk.name, STRINGS[2]);
			totalWrittenCount=0;
			// Inputs whose first load returned no records are dropped before merging; walking from
			// the end keeps remove(j) from shifting entries that are still to be visited.
			j=inputChunks.size()-1;
			while(j>=0)
				{
				iter=inputChunks.get(j);
				try
					{
					if(iter.chunkSize<1)inputChunks.remove(j); 
					}
				catch(Exception ctRemove)
					{
					throw(ctRemove);
					}
				j--;
				}

         	while(inputChunks.size()>0)
				{
		    	int idxMin,numMin,minChunk;
		    	idxMin=Integer.MAX_VALUE; numMin=Integer.MAX_VALUE; minChunk=-9999;
		    	j=inputChunks.size()-1;
		    	// Finds the record with the smallest int at offset 0, breaking ties by the int at
		    	// offset 4; because the scan runs from the last input down with strict
		    	// comparisons, records with fully equal keys are taken from the highest-indexed
		    	// input first.
		    	while(j>=0)
		    		{
		    		iter=inputChunks.get(j);
					try
						{
		    			if((iter.chunkSize>0) && (iter.chunkIndex<iter.chunkSize))
		    				{
		    				int iterBase=iter.chunkIndex*recordSize;
							int iterIdxHeader=iter.buffer.getInt(iterBase+0+0000);
							int iterNumHeader=iter.buffer.getInt(iterBase+0+0004);
							if(iterIdxHeader<idxMin) { idxMin=iterIdxHeader; numMin=iterNumHeader; minChunk=j;}
							else if(iterIdxHeader==idxMin)
								{
								if(iterNumHeader<numMin) { numMin=iterNumHeader; minChunk=j;}
								}
		    				} // jesli nie wyczerpany bufor wejsciowy.
						}
					catch(Exception ex2)
						{
						throw(ex2);
						}
		    		j--;
		    		}  // while

		    	// znalazlem minimalny klucz i jaki indeks wejscia ma.
					try
						{
		    		if(minChunk>=0)
		    			 {
		    			 iter=inputChunks.get(minChunk);
		    			 int iterBase=iter.chunkIndex*recordSize;
		    			 // Copies the chosen record byte for byte into the next free slot of the
		    			 // output buffer.
		    			 int outBase=outputChunk.position*recordSize;

		    			 byte[] src = iter.buffer.array();
		    			 byte[] dst = outputChunk.buffer.array();
		    			 for(i=0; i<recordSize; i++)
		    			 	{
		    				 dst[i+outBase]=src[i+iterBase];
		    			 	}

		    			 outputChunk.position++;
		    			 // A full output buffer is written whole, since outBufferBytes is an exact
		    			 // multiple of recordSize, and the slot counter restarts; a cancel seen
		    			 // here leaves the method before writing.
		    			 if(outputChunk.position>=outBufferRecords)
		    				 { // wybuforwany plik wyjsciowy
		    				 if(cancelled)return;
		    				 totalWrittenCount+=outputChunk.position;
		    				 outputChunk.file.write(outputChunk.buffer.array(),0,outBufferBytes);
		    				 processedRecords+=outputChunk.position;
		    				 progress.setProgress(100.0*processedRecords/totalWork);
		    				 outputChunk.position=0;
		    				 }
		    			 iter.chunkIndex++;
		    			 j=inputChunks.size()-1;
						 while(j>=0)
							 {
							 iter=inputChunks.get(j);
							 try
							 	{ 
    		    				// Any input that has used up its buffer loads its next part, and
    		    				// one that loads nothing is removed, which is how the outer loop
    		    				// ends.
    		    				if(iter.chunkIndex>=iter.chunkSize) iter.readChunk();
    							if(iter.chunkSize<1) inputChunks.remove(j);
								}
							 catch(Exception jt2)
							  	{
							  	throw(jt2);
							  	}
							 j--;
							 }
		    			 }
		    		else
		    			{
		    			// Reached only if inputs remain but none of them has a record left in its
		    			// buffer.
		    			throw new Exception(STRINGS[4]);
		    			}
				}
					catch(Exception jt1)
					{
					throw(jt1);
					}
				}
			// Flushes the partly filled last buffer, writing only position*recordSize bytes.
			if(outputChunk.position>0)
				{
				totalWrittenCount+=outputChunk.position;
				outputChunk.file.write(outputChunk.buffer.array(),0,outputChunk.position*recordSize);
				processedRecords+=outputChunk.position;
				progress.setProgress(100.0*processedRecords/totalWork);
				outputChunk.position=0;
				}
				try
					{
				outputChunk.file.close();
				// Every record counted in the inputs must have been written; inputs of 400 and 250
				// records must give 650 writes, otherwise the merge fails.
				if(totalWrittenCount!=inputCount)
					  {
					  throw new Exception(STRINGS[3]);
					  }
					}
					catch(Exception tst)
					{
					throw(tst);
					}
         	}
          catch(Exception e)
          	{
          	 ErrorLogger.log(e);
          	 throw e;
          	}
        }

	protected ChunkLoader getChunk(int idx) throws Exception
		{
		try
			{
			// Grows the pool lazily so that index idx exists; new loaders get a mergeBufferBytes
			// buffer, so this must be called after run has set that size.
			while(idx>=chunkPool.size())
				{
				ChunkLoader chunk=new ChunkLoader(this);
				chunk.buffer=ByteBuffer.allocate(mergeBufferBytes);
				chunkPool.add(chunk);
				}
			return chunkPool.get(idx);
			}
		catch(Exception e)
			{
			ErrorLogger.log(e);
			throw e;
			}
		}
	public void mergeAllBlocks(TaskProgressListener progress) throws Exception
		{  // jesli mysle o sytuacji powyzej 12 blokow to nie powinienem siegac tu.
		try
		{
		// A single pass writes each record once, so the expected work equals the record count.
		totalWork=totalRecords;
		ArrayList<ChunkLoader> inChunks=new ArrayList<ChunkLoader>();
		for(int i=0; i<blockList.size(); i++)
			{
			ChunkLoader inChunk=getChunk(i);
			Block block=blockList.get(i);
			inChunk.path=block.path;
			inChunks.add(inChunk);
			}
		outputChunk.name=mergedPath;
		mergeChunks(inChunks,progress);
		}
		catch(Exception ex)
			{
			ErrorLogger.log(ex);
			throw ex;
			}
		}

	public void mergeInGroups(TaskProgressListener progress) throws Exception
		{
		try
			{
			// Each record is written twice, once into a group file and again into the merged file.
			totalWork=2*totalRecords;
			// Groups hold floor(sqrt(n)) blocks; 20 blocks give groups of 4 starting at blocks 0,
			// 4, 8, 12 and 16, which makes five group files for the second pass to merge.
			int sqrtN=(int)Math.sqrt(blockList.size());
			ArrayList<ChunkLoader> inChunks=new ArrayList<ChunkLoader>();
			ArrayList<String> bigSortedBuffers=new ArrayList<String>();
			int i=0;
			while(i<blockList.size())
				{
				inChunks.clear();
				int j=0;
				while(j<sqrtN)
					{
					if(i+j<blockList.size())
						{
						ChunkLoader inChunk=getChunk(j);
						Block block=blockList.get(i+j);
						inChunk.path=block.path;
						inChunks.add(inChunk);
						}
				j++;
				}
				// Group files are named after the index of their first block, which keeps the
				// names distinct within tempDir.
				outputChunk.name=tempDir+""+STRINGS[10]+Integer.toString(i);
				bigSortedBuffers.add(outputChunk.name);
				i+=inChunks.size();
				mergeChunks(inChunks,progress);
				}
			// mergeChunks removes each input as it runs dry, so after a normal finish inChunks is
			// empty here and receives only group files; loaders are taken from the pool again
			// starting at 0.
			i=0;
			while(i<bigSortedBuffers.size())
				{
					ChunkLoader inChunk=getChunk(i);
					inChunk.path=bigSortedBuffers.get(i);
					inChunks.add(inChunk);
				i++;
				}
			outputChunk.name=mergedPath;
			mergeChunks(inChunks, progress);
			}				
		catch(Exception ex)
			{
			ErrorLogger.log(ex);
			throw ex;
			}
		}								

	public void writeIndex(TaskProgressListener progress) throws Exception
		{
		try
			{
			AppContext2 appContext2=AppContext2.getInstance();
			RandomAccessFile file=new RandomAccessFile(mergedPath,STRINGS[2]);
			// Record count is taken from the merged file length; a mismatch with the source row
			// count is only printed, not treated as an error.
			int totalCount=(int) (file.length()/recordSize);
			try
				{
			if(totalRecords!=totalCount)
				{
				System.out.println(STRINGS[1]);
				}
				}
			catch(Exception xt)
				{
				throw(xt);
				}
			
			// Reads the merged file in pieces of at most bufferSize bytes, which run trimmed to a
			// multiple of recordSize.
			int recsInBuffer=bufferSize/recordSize;
			int buffInts=recsInBuffer*recordSize;
			boolean first=true;
			BuildFlags newIndex=null;
			int readCount=0;
			Grid grid=new Grid();
			while(!cancelled&&readCount<totalCount)
				{
				//pracuj[1- zapelniaj bufres wejsciowy.
				int miniCount=recsInBuffer;
				// The last piece may be short; with 10 records left and 25 per buffer, only 10 are
				// read.
				if(totalCount-readCount<miniCount) miniCount=totalCount-readCount;
				file.read(readBuffer.array(),0,miniCount*recordSize);
				// zapasowy bufor wejsciowy jest gotowy.
				int j=0;
				while(j<miniCount)
					{
					int base=j*recordSize;
					int idxHeader=readBuffer.getInt(base+0+0000);
					int numHeader=readBuffer.getInt(base+0+0004);
					// Consecutive records with the same two header ints form one index entry,
					// which holds the key pair, the position of the run's first record in the
					// merged file and the run's length.
					if(first)
						{
						first=false;
						newIndex=new BuildFlags(idxHeader,numHeader);
						newIndex.count=1; newIndex.start=j+readCount;
						grid.put(newIndex,idxHeader,numHeader);
						}
					else if((idxHeader!=newIndex.key) || (numHeader!=newIndex.subKey))
						{
						// A key pair that starts a new run but is already in the grid means equal
						// keys were not contiguous, and the merged file is rejected.
						if(grid.contains(idxHeader,numHeader)) 
							{
							throw new Exception(STRINGS[0]);
							}
						newIndex=new BuildFlags(idxHeader,numHeader);
						newIndex.count=1; newIndex.start=j+readCount;
						grid.put(newIndex,idxHeader,numHeader);
						}
					else
						{
						newIndex.count++;
						}
					j++;
					}
				readCount+=miniCount;
				progress.setProgress(100.0*readCount/totalCount);
				}
			file.close();
			//2a- wpisz agregatory do tablicy.
			ArrayList<BuildFlags> indexs=grid.values();
			file=new RandomAccessFile(indexPath,STRINGS[2]);
			// Index file layout: version, column count, record size, entry count, then each entry
			// as BuildFlags.write writes it.
			int version=1000;
			file.writeInt(version);
			if(version==1000)
				{
				file.writeInt(columnCount);
				file.writeInt(recordSize);
				file.writeInt(indexs.size());
				for(BuildFlags index:indexs) {index.write(file);}
				}
			file.close();
			}
		catch(Exception e)
			{
			ErrorLogger.log(e);
			throw e;
			}
		}

	@Override
	public boolean run(TaskProgressListener progress)
		{
		try
			{
			AppContext2 appContext2=AppContext2.getInstance();
			String fileNames="";
			if(mode==1)
			fileNames=STRINGS[17]+firstPath; else
			 fileNames=STRINGS[17]+firstPath+""+secondPath;
			// The working, temp, merged and index paths all derive from the data directory and the
			// sort column paths.
			workDir=FileUtils.combine(appContext2.getDataDirectory(),fileNames); // tu bedzie plik indeksu i plik posorotwany.
			tempDir=FileUtils.combine(workDir,STRINGS[13]); //temp
			mergedPath=workDir+""+STRINGS[18]; //merged
			indexPath=workDir+""+STRINGS[16]; //index.
			findMaxColumnCount(progress);
			if(columnCount<1)
				{
				this.errorMessage=STRINGS[14];
				failed=true; return false;
				}
			progress.setStatus(STRINGS[12]);
			// skoro znam maksymalna liczbe atrybutow, to moge wybrac, ile mam pamieci na wiersze.
			recordSize=FrameRecord.HEADER_SIZE+2*columnCount;
			// With a 28-byte record, 60,000,000 bytes hold 2,142,857 records and bufferSize is
			// trimmed to 59,999,996, so the buffer holds only whole records.
			bufferSize=60*1000000; // 60 MB
			int recordsPerBuffer=bufferSize/recordSize; //wiesz ile elementow na raz wczytam.
			bufferSize=recordsPerBuffer*recordSize;
			readBuffer=ByteBuffer.allocate(bufferSize);
			
			// allocate chunks-buffer.
			for(int i=0; i<recordsPerBuffer; i++)
				{
                chunkList.add(new FrameRecord(columnCount));
				}
			
			if(!cancelled) {splitIntoBlocks(progress);}
			
			// Merge input and output buffers are trimmed the same way, so loaders and the output
			// flush always deal in whole records.
			mergeBufferBytes=10*1000000;  // 10 MB		
			mergeBufferRecords=mergeBufferBytes/recordSize;
			mergeBufferBytes=mergeBufferRecords*recordSize;
			
			outBufferBytes=40*1000000;  // 40 MB
			outBufferRecords=outBufferBytes/recordSize;
			outBufferBytes=outBufferRecords*recordSize;
			outputChunk.buffer=ByteBuffer.allocate(outBufferBytes);
						
			progress.setStatus(STRINGS[11]);
			// Up to 12 blocks are merged in one pass; more go through two rounds of sqrt-sized
			// groups, and a single block is simply copied as the merged file.
			if(blockList.size()>1)
				{
				if(blockList.size()<=12)
					{
						try
							{
						if(!cancelled) {mergeAllBlocks(progress);}
							}
						catch(Exception ttr)
							{
							throw(ttr);
							}
					}
				else
					{
						try
							{
							if(!cancelled) {mergeInGroups(progress);}
							}
						catch(Exception ttr2)
							{
							throw(ttr2);
							}
					}
				}
			else
				{
					FileUtils.copyFile(blockList.get(0).path,mergedPath);
				}
			try
			{
			progress.setStatus(STRINGS[15]);
			if(!cancelled) {writeIndex(progress);}
			}
			catch(Exception foo)
			{
				throw(foo);
			}
			try
			{
			// A cancelled run removes its whole working directory; otherwise only the temp
			// directory is removed.
			if(cancelled) {FileUtils.deleteDir(workDir);}
			}
			catch(Exception foo)
			{
				throw(foo);
			}
			FileUtils.deleteDir(tempDir);
			// jesli tu dojechalem to zapis indeksu zrobiony, pelny posort wygenerowany.
			}
			catch(Exception ex)
				{
				// Any exception is logged and reported as false without setting failed, unlike the
				// empty-column case above.
				ErrorLogger.log(ex);
				return false;
				}
			return true;
		}
	}

/*
 * Runs one tool operation against a list of base stations in parallel worker threads and then
 * writes a summary report. execute reads limits from the parameters and builds the target list,
 * either from the given ToolContext (one target) or from parameters via readTargets. It then
 * loops, starting one worker thread per target until pendingCount reaches zero and runningCount
 * drains. Each worker borrows an idle ToolBase from the shared tools list or makes one with
 * createTool, runs it, and counts the outcome under finishedLock; each BtsInformation's retry
 * count, capped by maxRetries, bounds the attempts. Subclasses supply the names, report suffix,
 * details and result handling through the abstract methods.
 */
package com.nokia.em.bts.coreasset.application.tools;

import com.nokia.em.bts.coreasset.application.util.BtsInformation;
import com.nokia.em.bts.coreasset.application.util.Console;
import com.nokia.em.bts.coreasset.application.util.TextTable;
import com.nokia.em.bts.coreasset.application.util.FormatUtil;
import com.nokia.em.bts.coreasset.application.util.ToolContext;
import com.nokia.em.poseidon.util.ParameterSet;
import com.nokia.em.poseidon.util.Settings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * The common base class for all BTS tools.
 */
public abstract class ToolImpl
{
  /**
   * Texts restored by decode in the static initializer; the protected ones are available to
   * subclasses.
   */
  protected static final String textA;
  protected static final String textB;
  protected static final String textC2;
  protected static final String verboseParameter;
  private static final String emptyText = "";
  private static final String blankText = "";
  protected static final String textG2;
  protected static final String keepTemporaryFilesParameter;
  protected static final String textI2;
  protected static final String textJ;
  protected static final String textK2;
  protected static final String textL;
  protected static final String textM;
  protected static final String textN;
  protected static final String textO;
  protected static final String textP;
  protected static final String textQ2;
  protected static final String textR;
  private static final String textS;
  private static final String textT2;
  protected static final String textU;

  /**
   * Progress counters shared by the scheduling loop in execute and the worker threads:
   * runningCount counts active workers, pendingCount counts targets not yet finished for good, and
   * the other three feed the count table.
   */
  protected int completedCount = 0;
  protected int runningCount = 0;
  protected int pendingCount = 0;
  /**
   * Set once to the target list size in execute; adjustByBatchSize uses it to tell a single-target
   * run from a batch.
   */
  protected int totalCount;
  /**
   * Most workers allowed at once; configure can override it from a parameter.
   */
  protected int parallelLimit = 10;
  protected int succeededCount = 0;
  protected int notConnectedCount = 0;
  protected int abortedCount = 0;

  /**
   * Both are set in execute before buildTimingTable runs, which subtracts one from the other.
   */
  protected Date startTime;
  protected Date endTime;

  /**
   * Read from system properties in the static block, with an empty-string fallback, so they are
   * never null.
   */
  protected static final String lineSeparator;
  protected static final String fileSeparator;
  protected static final String tabSeparator = "\t";
  private static final String textI;
  protected static final String textJ2;
  protected static final String textK;
  protected static final String textL2;

  /**
   * Divisor for the memory debug log, e.g. 268435456 bytes / 1048576 = 256.
   */
  private static final long BYTES_PER_MEGABYTE = 1024 * 1024;

  /**
   * Pattern comes from strings[40]; writeReport uses it to stamp each report file name.
   */
  protected static final SimpleDateFormat timestampFormat;

  /** The states of the tool. */
  protected boolean started = false;

  protected int timeoutMillis = 60000; // 1 min

  /**
   * Null means getOutputPath yields an empty prefix, so files land relative to the working
   * directory.
   */
  protected String outputDirectory = null;

  /**
   * Pool of tool instances reused across workers; every access synchronizes on the list itself.
   */
  protected List<ToolBase> tools = new ArrayList<ToolBase>();

  /**
   * Each launch increments a target's retry count, and setting the count to maxRetries marks that
   * target as finished.
   */
  int maxRetries = 3;
  /**
   * Returned in the BatchOperationResult: 3 when no targets could be read, 7 or a result's own
   * error code on failure, collapsed to 1 in batches by adjustByBatchSize.
   */
  int failureCode = 0;

  /**
   * runningLock guards runningCount; finishedLock guards the result counters and pendingCount.
   */
  Object runningLock = new Object();
  Object finishedLock = new Object();

  /**
   * When set, the version banner and the final summary line are not printed.
   */
  private boolean quietMode = false;

  /**
   * Indices 0 to 40 are used below as message texts and parameter names.
   */
  private static final String[] strings;

  /** Texts used by the worker threads. */
  private static final String[] threadStrings = {
      decodeThreadText(""),
      decodeThreadText(""),
      decodeThreadText("")
  };

  /**
   * Runs once on class load; strings must be filled before timestampFormat is built from
   * strings[40].
   */
  static
  {
    textB = decode("");
    textN = decode("");
    verboseParameter = decode("");
    textJ2 = decode("");
    textI2 = decode("");
    textS = decode("");
    textK2 = decode("");
    textJ = decode("");
    textU = decode("");
    textO = decode("");
    textG2 = decode("");
    textM = decode("");
    keepTemporaryFilesParameter = decode("");
    textT2 = decode("");
    textP = decode("");
    textL = decode("");
    textI = decode("");
    textQ2 = decode("");
    textR = decode("");
    textK = decode("");
    textL2 = decode("");
    textC2 = decode("");
    textA = decode("");

    strings = new String[] {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode("")
    };

    lineSeparator = System.getProperties().getProperty(decode(""), "");
    fileSeparator = System.getProperties().getProperty(decode(""), "");
    timestampFormat = new SimpleDateFormat(strings[40]);
  }

  /** Restores a text that is stored with a rotating character mask. */
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for(int index = 0; index < chars.length; index++)
    {
      int mask;
      // The position picks the mask: index 7 gives 7 % 5 = 2, so mask 52.
      switch(index % 5)
      {
        case 0:
          mask = 60;
          break;
        case 1:
          mask = 36;
          break;
        case 2:
          mask = 52;
          break;
        case 3:
          mask = 120;
          break;
        default:
          mask = 27;
          break;
      }
      chars[index] = (char)(chars[index] ^ mask);
    }
    return new String(chars).intern();
  }

  /** Restores a worker thread text that is stored with a rotating character mask. */
  private static String decodeThreadText(String text)
  {
    char[] chars = text.toCharArray();
    for(int index = 0; index < chars.length; index++)
    {
      int mask;
      switch(index % 5)
      {
        case 0:
          mask = 111;
          break;
        case 1:
          mask = 6;
          break;
        case 2:
          mask = 77;
          break;
        case 3:
          mask = 124;
          break;
        default:
          mask = 70;
          break;
      }
      chars[index] = (char)(chars[index] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * The directory given here is replaced when configure runs at the start of execute.
   */
  public ToolImpl(String outputDir)
  {
    outputDirectory = outputDir;
  }

  /** All subclasses must implement these. */
  public abstract String getName();

  public abstract String getType();

  public abstract String getFileSuffix();

  public abstract String getDetails();

  public abstract String getMessage();

  /**
   * Called by a worker thread while it holds the tools lock, when no idle tool is found.
   */
  protected abstract ToolBase createTool();

  /**
   * Called from worker threads while finishedLock is held, so calls made through handleResult run
   * one at a time.
   */
  protected abstract void processResult(OperationResult result);

  /**
   * A single target id parameter takes precedence over a list file; that target gets empty user
   * and password. When reading fails or neither parameter is given, it prints an error, sets
   * failureCode 3 and returns an empty list, so execute finishes at once with an empty report.
   */
  protected List<BtsInformation> readTargets(ParameterSet args)
  {
    String btsId = args.getValue(strings[22]);
    String btsListFilename = args.getValue(strings[24]);
    if(btsId != null)
    {
      List<BtsInformation> btsList = new ArrayList<BtsInformation>();
      btsList.add(new BtsInformation(btsId, "", ""));
      return btsList;
    }
    else if(btsListFilename != null)
    {
      try
      {
        return readBtsList(btsListFilename);
      }
      catch(Exception ex)
      {
        Console.printError(strings[23] + btsListFilename + strings[26] + ex.getMessage(), ex);
        failureCode = 3;
      }
    }
    else
    {
      Console.printError(strings[25]);
      failureCode = 3;
    }
    return new ArrayList<BtsInformation>();
  }

  /**
   * parseInt throws NumberFormatException for non-numeric values, and this propagates out of
   * execute before any worker starts.
   */
  protected void configure(ParameterSet args)
  {
    outputDirectory = resolveDirectory(args);
    String s = args.getValue(strings[7]);
    if(s != null)
    {
      parallelLimit = Integer.parseInt(s);
    }
    s = args.getValue(strings[5]);
    if(s != null)
    {
      maxRetries = Integer.parseInt(s);
    }

    quietMode = args.hasParameter(strings[6]);

  }

  /**
   * Same lookup as resolveDirectoryOrCreate, but without printing an error.
   */
  public static String resolveDirectory(ParameterSet args)
  {
    return resolveDirectoryOrCreate(args, false);
  }

  /**
   * Reads the directory only when the strings[21] parameter is present, taking it from
   * strings[19]. Returns null when the parameter is absent, when nothing remains after trimming,
   * or when the directory can't be created.
   */
  public static String resolveDirectoryOrCreate(ParameterSet args, boolean reportError)
  {
    String dir = null;
    if(args.getValue(strings[21]) != null)
    {
      dir = args.getValue(strings[19]);

      // Strip leading and trailing characters
      while(dir.length() > 0 && dir.startsWith(""))
      {
        dir = dir.substring(1);
      }
      while(dir.length() > 0 && dir.endsWith(""))
      {
        dir = dir.substring(0, dir.length() - 1);
      }
      // Check if directory is present. If not create one
      if(dir.length() > 0)
      {

        // mkdirs returns false for a directory that already exists, so the exists check separates
        // an existing directory from a failed creation.
        if(!new File(dir).mkdirs() && !new File(dir).exists())
        {
          if(reportError)
            Console.printError(strings[20] + dir);
          dir = null;
        }
      }
      else
        dir = null;
    }

    return dir;
  }

  /**
   * Loads a bundled properties resource into the shared Settings instance and returns one entry;
   * any exception, including a missing resource, falls back to getType().
   */
  private String readVersion()
  {
    try(BufferedInputStream in = new BufferedInputStream(ToolImpl.class.getResourceAsStream(strings[27])))
    {
      Settings properties = Settings.getInstance();
      properties.load(in);
      return properties.get(strings[28]).toString();
    }
    catch(Exception ex)
    {
      return getType();
    }
  }

  /**
   * Polls instead of waiting on the locks: it sleeps one second between checks for a free slot and
   * for finished workers. It returns only after pendingCount and runningCount have both reached
   * zero.
   */
  public OperationResult execute(final ToolContext conn, final ParameterSet args)
  {
    // Configure tool
    configure(args);
    if(!quietMode)
    {
      Console.print(getName() + strings[36] + readVersion());
    }

    // Get bts list
    List<BtsInformation> btsList = new ArrayList<BtsInformation>();
    // A non-null context means one target with the context's own credentials.
    boolean singleBtsMode = (conn != null);
    if(singleBtsMode)
    {
      btsList.add(new BtsInformation(conn.getBtsId(), conn.getUserId(), conn.getPassword()));
    }
    else
    {
      btsList = readTargets(args);
    }

    pendingCount = btsList.size();
    totalCount = pendingCount;

    startTime = new Date();
    // Each pass over btsList starts workers for targets that are neither running nor out of
    // retries, until every target is finished for good.
    while(true)
    {
      if(pendingCount <= 0)
      {
        // Waits for the last workers to finish, then pauses two more seconds before taking endTime
        // and building the report.
        while(true)
        {
          if(runningCount <= 0)
          {
            try
            {
              Thread.sleep(2000);
            }
            catch(Exception ign)
            {
            }

            endTime = new Date();

            String reportPrefix = null;
            StringBuilder buffer = new StringBuilder();
            buffer.append(describeTarget(singleBtsMode, args.getValue(strings[32]), btsList))
                .append(lineSeparator).append(lineSeparator);
            buffer.append(buildTimingTable()).append(lineSeparator).append(lineSeparator);
            buffer.append(buildCountTable()).append(lineSeparator).append(lineSeparator);
            buffer.append(getDetails());
            // The report file name starts with the target id in single mode and with nothing in
            // batch mode.
            reportPrefix = (singleBtsMode ? btsList.get(0).getBtsId() : "");

            // The strings[37] parameter suppresses writing the report file.
            if(!args.hasParameter(strings[37]))
            {
              // Write output to a tool unique report
              writeReport(reportPrefix, buffer.toString());
            }

            if(!quietMode)
            {
              Console.print(buildSummaryName());
            }

            return new BatchOperationResult(getMessage(), failureCode);
          }

          try
          {
            Thread.sleep(1000);
          }
          catch(Exception e)
          {
          }
        }
      }

      for(final BtsInformation btsInformation : btsList)
      {
        // Wait until a thread slot is free
        while((pendingCount > 0)
              && ((runningCount > parallelLimit - 1) || (runningCount == pendingCount)))
        {
          try
          {
            Thread.sleep(1000);
          }
          catch(Exception e)
          {
          }
        }

        Logger.getLogger(getClass()).debug(
            strings[38] + pendingCount + strings[39] + runningCount
                + strings[35] + btsInformation.getBtsId());
        Logger.getLogger(getClass()).debug(
            strings[33]
            + (Runtime.getRuntime().totalMemory() / BYTES_PER_MEGABYTE)
            + strings[34]);
        if(btsInformation == null)
          continue;

        // Targets with no retries left, or with a worker still active, are skipped on this pass.
        if(btsInformation.getRetryCount() >= maxRetries)
        {
          continue;
        }

        if(btsInformation.isRunning())
        {
          continue;
        }

        // The slot is counted before the thread starts, so the wait loop sees it taken at once.
        synchronized(runningLock)
        {
          runningCount++;
          runningLock.notifyAll();
        }

        // Mark BTS as running
        btsInformation.setRunning(true);
        // Increase number of retries
        btsInformation.setRetryCount(btsInformation.getRetryCount() + 1);

        (new Thread()
        {
          @Override
          public void run()
          {
            ToolBase tool = null;
            String btsId = btsInformation.getBtsId();
            try
            {
              // The loop keeps the last idle tool in the list; a new one is made only when all
              // tools are busy.
              synchronized(tools)
              {
                // Get a non-running tool
                for(ToolBase runTool : tools)
                {
                  if(!runTool.isRunning())
                  {
                    tool = runTool;
                  }
                }
                if(tool == null)
                {
                  // Create tool
                  tool = createTool();
                  tools.add(tool);
                }
                else
                {
                  // Set tool running
                  tool.setRunning(true);
                }
              }

              Logger.getLogger(getClass()).debug(threadStrings[2] + btsInformation.getBtsId());

              // conn is null in batch mode, so the tool works from the target's own id and
              // credentials.
              OperationResult result = tool.execute(conn, btsInformation, args);

              Logger.getLogger(getClass()).debug(threadStrings[1] + btsInformation.getBtsId());

              // Set tool not running
              tool.setRunning(false);

              tool.release();

              // Count the result; the other workers count theirs too
              synchronized(finishedLock)
              {
              if(result.isSuccess() && result.isConnected())
              {
                btsInformation.setRetryCount(maxRetries);
                succeededCount++;
                handleResult(result);
              }
              else if(btsInformation.getRetryCount() >= maxRetries)
              {
                // No retries left
                if(result.isAborted())
                  abortedCount++;
                else if(!result.isConnected())
                  notConnectedCount++;

                handleResult(result);
              }
              else if(!result.isConnected())
              {
                // No connection
                btsInformation.setRetryCount(maxRetries);
                notConnectedCount++;

                handleResult(result);
              }
              }
            }
            catch(Exception ex)
            {

              // Set tool not running (none if making or finding it failed)
              if(tool != null)
              {
                tool.setRunning(false);
                tool.closeConnection(conn, true);
                tool.release();
              }
              Console.printError(threadStrings[0] + btsId, ex);
              // A code is recorded only once the target has no retries left, and becomes 1 in a
              // batch.
              if(btsInformation.getRetryCount() >= maxRetries)
                failureCode = adjustByBatchSize(7);
            }

            // Reduce max active threads in counter
            synchronized(runningLock)
            {
              runningCount--;
              runningLock.notifyAll();
            }

            // Mark bts as not running
            btsInformation.setRunning(false);

            // Reduce pending threads counter
            if(btsInformation.getRetryCount() >= maxRetries)
            {
              synchronized(finishedLock)
              {
                pendingCount--;
                finishedLock.notifyAll();
              }
            }
          }

          // Passes the result to the subclass, then records any nonzero error code as the run's
          // failure code.
          private void handleResult(OperationResult result)
          {
            processResult(result);
            if(result.getErrorCode() != 0)
            {
              failureCode = adjustByBatchSize(result.getErrorCode());
            }
          }
        }).start();
      }
    }

  }

  /**
   * In a batch of more than one target, any failure becomes 1: 5 targets and code 7 give 1, while
   * 1 target keeps 7.
   */
  private int adjustByBatchSize(int errorCode)
  {
    return (totalCount > 1 ? 1 : errorCode);
  }

  /**
   * Adds strings[1] and the failure code only when the code is nonzero.
   */
  private String buildSummaryName()
  {
    return getName() + strings[0]
           + (failureCode == 0 ? "" : strings[1] + failureCode);
  }

  /**
   * The list file name is shown only in batch mode with that parameter set; otherwise it shows the
   * first target's id, or fallback text when the list is empty.
   */
  private String describeTarget(boolean singleBtsMode, String fileName,
                                List<BtsInformation> btsList)
  {
    if(singleBtsMode || fileName == null)
    {
      if(btsList.size() > 0)
      {
        return strings[9] + btsList.get(0).getBtsId();
      }
      else
      {
        return strings[8];
      }

    }
    else
    {
      return strings[10] + fileName;
    }
  }

  /**
   * The last column is everything not otherwise counted; e.g. 10 total, 6 succeeded, 2 not
   * connected and 1 aborted leaves 1.
   */
  private String buildCountTable()
  {
    // Statistics and result
    TextTable table = new TextTable(false);
    table.addRow("", strings[13], strings[11], strings[15], strings[14], strings[12]);
    table.addRow("",
                 String.valueOf(totalCount),
                 String.valueOf(succeededCount),
                 String.valueOf(abortedCount),
                 String.valueOf(notConnectedCount),
                 String.valueOf(totalCount - succeededCount - notConnectedCount - abortedCount));
    return table.toString();
  }

  private String buildTimingTable()
  {
    // Timings
    TextTable table = new TextTable(false);
    table.addRow("", strings[18], strings[17], strings[16]);
    table.addRow("",
                 FormatUtil.formatDate(startTime),
                 FormatUtil.formatDate(endTime),
                 FormatUtil.formatDuration(endTime.getTime() - startTime.getTime()));
    return table.toString();
  }

  /**
   * Report name is path, prefix, suffix, strings[4], timestamp, then strings[3]. Errors are
   * printed, not thrown, and the writer is closed in finally.
   */
  private void writeReport(String reportPrefix, String report)
  {
    BufferedWriter writer = null;

    try
    {
      String path = getOutputPath();

      if(path.length() == 0 || new File(path).exists() || new File(path).mkdirs())
      {
        String reportName = path + reportPrefix + getFileSuffix() + strings[4]
                            + timestampFormat.format(new Date()) + strings[3];

        writer = new BufferedWriter(new FileWriter(new File(reportName), false));
        String encodeBuffer = new String(report.getBytes(StandardCharsets.UTF_8));
        writer.write(encodeBuffer);
      }
    }
    catch(Exception ex)
    {
      Console.printError(strings[2], ex);
    }
    finally
    {
      if(writer != null)
      {
        try
        {
          writer.close();
        }
        catch(IOException ignore)
        {
        }
      }
    }
  }

  /**
   * Appends the file separator so file names can be joined directly; empty when no directory is
   * set.
   */
  protected String getOutputPath()
  {
    return outputDirectory != null ? outputDirectory + fileSeparator : "";
  }

  /**
   * Checks in order success, then not connected, then aborted; anything else keeps the default
   * text from strings[31].
   */
  protected String describeResult(OperationResult operationResult)
  {
    String resultStr = strings[31];
    if(operationResult.isSuccess())
    {
      resultStr = operationResult.getMessage();
    }
    else if(!operationResult.isConnected())
    {
      resultStr = strings[29];
    }
    else if(operationResult.isAborted())
    {
      resultStr = strings[30];
    }
    return resultStr;
  }

  /**
   * Fields are split on spaces as id, optional user and optional password; missing fields become
   * empty, and any further tokens are ignored.
   */
  private List<BtsInformation> readBtsList(String filename)
      throws IOException
  {
    List<BtsInformation> btsList = new ArrayList<BtsInformation>();
    BufferedReader fileIn = new BufferedReader(new FileReader(filename));
    String line;
    while((line = fileIn.readLine()) != null)
    {
      line = line.trim();
      if(line.length() > 0 && !line.startsWith(""))
      {
        String btsId;
        String userId = "";
        String password = "";

        StringTokenizer strTok = new StringTokenizer(line, " ");
        btsId = strTok.nextToken();
        if(strTok.hasMoreElements())
        {
          userId = strTok.nextToken();
        }
        if(strTok.hasMoreElements())
        {
          password = strTok.nextToken();
        }
        btsList.add(new BtsInformation(btsId, userId, password));
      }
    }
    fileIn.close();
    return btsList;
  }

  /**
   * Returns trimmed, non-empty lines, filtered the same way as the target list reader.
   */
  public static List<String> readLines(String filename)
      throws IOException
  {
    List<String> fileLines = new ArrayList<String>();
    BufferedReader in = new BufferedReader(new FileReader(filename));
    String line;
    while((line = in.readLine()) != null)
    {
      line = line.trim();
      if(line.length() > 0 && !line.startsWith(""))
      {
        fileLines.add(line);
      }
    }
    in.close();

    return fileLines;
  }

  /**
   * If the output directory is missing and can't be created, it returns without writing; otherwise
   * it overwrites the file and closes the writer even when the write fails.
   */
  protected void writeFile(String filename, String message)
      throws IOException
  {
    String outputPath = getOutputPath();
    if(outputPath.length() > 0 && !new File(outputPath).exists() && !new File(outputPath)
        .mkdirs())
      return;

    // Initialize writer
    BufferedWriter writer = new BufferedWriter(new FileWriter(new File(
        outputPath + filename), false));
    try
    {
      writer.write(message);
    }
    finally
    {
      writer.close();
    }
  }
}

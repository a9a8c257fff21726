/*
 * Command-line and programmatic entry point for the help scanner: option values are written into
 * the shared main BookConfig, then parseConfig runs, a DataChanger is built from the config, and a
 * DataShrinker rewrites the data files in the configured dat directory with the configured prefix.
 * Both constructors end with the same sequence, so every setting must be made before parseConfig
 * is called. Each constructor stores itself in a static field that getScanner returns.
 */
package com.borland.primetime.help.scanner;

import com.borland.primetime.help.common.BookConfig;
import com.borland.primetime.help.common.ConsoleOut;
import com.borland.primetime.help.common.MessageStream;

import java.io.File;
import java.util.Vector;

public class HelpScanner {

  /**
   * Overwritten by every constructor, so getScanner returns the most recent scanner, or null
   * before the first.
   */
  private static HelpScanner instance = null;
  private BookConfig config = BookConfig.getMainConfig();

  public static HelpScanner getScanner() {
    return instance;
  }


  public HelpScanner(String args[]) {
    instance = this;
    try {
        // Streams are wrapped before any option is parsed, so messages printed during parsing
        // already pass through MessageStream.
        System.setOut(new MessageStream(System.out));
        System.setErr(new MessageStream(System.err));
        Vector otherArguments = new Vector();
      // Options match regardless of case; an option with a value consumes the next argument
      // through ++i, and a missing value prints usage and exits. Any other argument starting with
      // "-" is fatal; the rest are kept as positional arguments.
      for (int i = 0; i < args.length; i++) {
        if (args[i].equalsIgnoreCase("-scanmode")) {
          if (i >= args.length - 1) {
            ConsoleOut.println("Fatal Error: Missimg scan mode value after -scanmode");
            printUsageAndExit();
          }
          else {
            // getModeFromName returns -1 for an unknown name; that is only reported, and the
            // earlier mode stays in force.
            int scanMode = config.getModeFromName(args[++i]);
            if (scanMode == -1) {
              ConsoleOut.println("Error: Unknown scan mode");
            }
            else {
              config.setMode(scanMode);
            }
          }
        }
        else if ( args[i].toUpperCase().equals("-REBUILD") ) {
          config.setMode(0);
        }
        else if ( args[i].toUpperCase().equals("-IMGHEADING") ) {
          config.setImgHeading(true);
        }
        else if ( args[i].toUpperCase().equals("-DATPREFIX") ) {
            // Unlike the other value options, a missing prefix prints no message before the usage
            // text.
            if (i >= args.length - 1) {
                printUsageAndExit();
            }
            else {
                config.setDatFilePrefix(args[++i]);
            }
        }

        else if (args[i].equalsIgnoreCase("-VERBOSE")) {
          config.setVerbose(true);
        }

        else if (args[i].equalsIgnoreCase("-sku")) {
          if (i >= args.length - 1) {
            ConsoleOut.println("Fatal error: Missing sku name after -sku");
            printUsageAndExit();
          }
          else {
            // The sku name is skipped over but not stored.
            i++;
          }
        }
        else if (args[i].equalsIgnoreCase("-browseitsku")) {
          if (i >= args.length - 1) {
            ConsoleOut.println("Fatal error: Missing sku name after -BrowseItSku");
            printUsageAndExit();
          }
          else {
            config.setBrowseItSku(args[++i]);
          }
        }
        else if (args[i].equalsIgnoreCase("-BOOKJAR")) {
          if (i >= args.length - 1) {
            ConsoleOut.println("Fatal error: Missing bookjar file name after -bookjar");
            printUsageAndExit();
          }
          else {
            config.setBookJar(args[++i]);
          }
        }
        else if (args[i].equalsIgnoreCase("-language")) {
          if (i >= args.length - 1) {
            ConsoleOut.println("Fatal error: Missing langauge id after -language");
            printUsageAndExit();
          }
          else {
            config.setLanguage(args[++i]);
          }
        }
        else if ( args[i].equalsIgnoreCase("-docroot")) {
          if ( i >= args.length - 1) {
            ConsoleOut.println("Fatal error: Missing doc root directory name after -docroot");
            printUsageAndExit();
          }
          else {
            config.setDocRoot(args[++i]);
          }
        }
        else if ( args[i].equalsIgnoreCase("-datDir")) {
          if ( i >= args.length - 1) {
            ConsoleOut.println("Fatal error: Missing dat directory name after -datDir");
            printUsageAndExit();
          }
          else {
              config.setDatDir(args[++i]);
          }
        }
        else if ( args[i].startsWith("-")) {
          ConsoleOut.println("Fatal error: Unknown option: " + args[i]);
          printUsageAndExit();
        }
        else {
          otherArguments.add(args[i]);
        }
      }
      // Read after the loop, so with two positional arguments the first overrides any -docroot
      // value; one is taken as the books file, and zero or more than two change neither setting.
      if ( otherArguments.size() == 2) {
        config.setDocRoot((String)otherArguments.get(0));
        config.setBooksFile((String)otherArguments.get(1));
      }
      else if ( otherArguments.size() == 1) {
          config.setBooksFile((String)otherArguments.get(0));
      }
    }
    catch (Exception e) {
      // A parsing failure is only printed; processing still goes on to parseConfig with the
      // settings made so far.
      e.printStackTrace();
    }

      // DataShrinker treats the dat directory as its doc root; a shrinking failure propagates out
      // as a RuntimeException, so the completion message is then not printed.
      config.parseConfig();  
      new DataChanger(config);
      new DataShrinker(config.getDatDir(), config.getDatFilePrefix());

    ConsoleOut.println("Info: Scanning completed");
  }

  /**
   * A null docRoot, datPrefix, bookjar or scanMode leaves that setting as it was, while verbose
   * and the books file are always set.
   */
  public HelpScanner(String docRoot, String datPrefix, String booksfile, String bookjar,
                     String scanMode, boolean verbose) {
    instance = this;
    config.setVerbose(verbose);
    if (docRoot != null) {
      config.setDocRoot(docRoot);
    }
    if ( datPrefix != null ) {
        config.setDatFilePrefix(datPrefix);
    }
    if ( bookjar != null ) {
        // Tried as given, then relative to the doc root set just above, so "books.jar" absent from
        // the working directory becomes docRoot/books.jar; that path is stored even if it is also
        // missing, and only an error from getCanonicalPath exits.
        File bookJarFile = new File(bookjar);
        if ( ! bookJarFile.exists() ) {
            bookJarFile = new File( config.getDocRoot(), bookjar);
        }
        try {
            config.setBookJar(bookJarFile.getCanonicalPath());
        }
        catch (Exception e ) {
            ConsoleOut.println("Fatal error: Can not read from book jar file: " +
                               bookJarFile.getAbsolutePath());
            System.exit(1);
        }
    }
    if (scanMode != null) {
      int mode = config.getModeFromName(scanMode);
      if (mode == -1) {
        ConsoleOut.println("Error: Unknown scan mode: " + scanMode);
      }
      else {
        config.setMode(mode);
      }
    }
    config.setBooksFile(booksfile);

    config.parseConfig();
    new DataChanger(config);
    new DataShrinker(config.getDatDir(), config.getDatFilePrefix());

    ConsoleOut.println("Info: Scanning completed");
  }

  /**
   * Elapsed time is reported in whole seconds by integer division, so 2999 ms shows as 2 sec.
   */
  private void parseAndScanBooks() {

    long start = System.currentTimeMillis();

    HtmlParser parser = new HtmlParser();
    Vector books = config.getBooks();

    config.parseHtmls(parser, false);
    parser.stats();

    parser.saveData();

    long finish = System.currentTimeMillis();
    ConsoleOut.println("Progress: Files parsed in " + (finish - start)/1000 + " sec");
  }


  /**
   * Always ends the process with status 1 after printing the usage text.
   */
  private static void printUsageAndExit () {
    ConsoleOut.println("java -cp help.jar" +
                       " com.borland.primetime.help.scanner.HelpScanner booksFileName" +
                       " [-h -verbose -docroot docRoot -scanmode mode -sku sku -bookjar jarFileName]" +
                       "\n  where" +
                       "\n\t booksFileName Name of books file, which contains a list of book entries" +
                       "\n\t -docroot docRoot  Root directory of html files or jar files" +
                       "\n\t -docroot docRoot  Root directory of html files or jar files" +
                       "\n\t -language landid  Specify the language to use in the scanning. en/de/ja/es" +
                       "\n\t -bookJar jarFileName A jar file that provides html files, bfl files and [booksFileName]." +
                       "\n\t -h Print these messages." +
                       "\n\t -scanmode mode, rebuild/append/remove" +
                       "\n\t -verbose Print out progress information.");
    System.exit(1);
  }

  public static void main(String args[]) {

    // Verbose console output is switched on only for the command-line path.
    ConsoleOut.verbose = true;

    if (args.length == 0) {
      printUsageAndExit();
    }
    else {
      HelpScanner hs = new HelpScanner(args);
    }
  }


  public Vector getBooks() {
    return config.getBooks();
  }

}

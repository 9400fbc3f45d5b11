/*
 * Looks for a license file, parses it and verifies it, and lets construction succeed only when a
 * signed, unexpired license matches this platform. The constructor runs verifyLicense once per
 * JVM, guarded by the static licenseVerified flag. Candidates come from class-loader resources and
 * from matching files next to the native library. Each candidate is read by readLines and parsed
 * by JxBrowserLicense.populate, then judged by checkLicense and isExpired. Failure ends in one of
 * three exception types; each prints its diagnostic to standard output while it is being
 * constructed, before it is thrown.
 */
package com.jniwrapper.jxbrowser.impl.awt;

import com.jniwrapper.FunctionExecutionException;
import com.jniwrapper.Library;
import com.jniwrapper.LibraryLoader;
import com.jniwrapper.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Checks the JxBrowser license.
 */
@SuppressWarnings({"unchecked", "RedundantArrayCreation"})
final class LicenseChecker
{
  // Holds the most recently parsed candidate, which is overwritten for every location tried, so
  // after a failure it need not be a valid license.
  private static JxBrowserLicense currentLicense = null;
  private static boolean licenseVerified = false;
  // Lazily filled by JxBrowserLicense's logger initializer through loadClass and reused after
  // that.
  static Class cachedClass;

  public LicenseChecker()
  {
    if (!licenseVerified) {
      verifyLicense();
    }
  }

  // Collects candidates in order: resources from the library loader's class loader, then resources
  // from this class's loader when it differs, then files in the native library folder. A valid,
  // unexpired candidate stops the search. An expired one is remembered, but a later valid one
  // clears that flag. A candidate that throws while being read, parsed or checked is skipped
  // without an entry in checkedLicenses.
  private final void verifyLicense()
  {
    File libFolder = null;
    List checkedLicenses = new ArrayList();
    try {
      LibraryLoader ll = Library.getDefaultLibraryLoader();
      File lib = ll.findLibrary(Library.NATIVE_CODE);
      libFolder = lib.getParentFile();

      boolean validLicenseFound = false;
      boolean expiredLicenseFound = false;

      final String commonLicenseName = "META-INF/jxbrowser.lic";

      // Search license in LibraryLoader's class loader
      ClassLoader llCl = ll.getClass().getClassLoader();
      Enumeration commonLicenseUrls = llCl.getResources(commonLicenseName);
      List licenseLocations = new ArrayList();
      while(commonLicenseUrls.hasMoreElements())
      {
        licenseLocations.add(commonLicenseUrls.nextElement());
      }

      ClassLoader myCl = this.getClass().getClassLoader();

      // Skipping an identical loader avoids adding the same resource URLs twice.
      if (!myCl.equals(llCl)) {
        Enumeration urls2 = myCl.getResources(commonLicenseName);
        while(urls2.hasMoreElements()) {
          licenseLocations.add(urls2.nextElement());
        }
      }


      // Search license in native library folder
      final File commonLicense = new File(libFolder, "jxbrowser.lic");
      // Matches any file whose lower-cased absolute path contains the expected license path, so
      // case is ignored and a name with an extra suffix, such as ".old", also matches.
      File[] licenseFiles = libFolder.listFiles(new FileFilter()
      {
        public boolean accept(File f)
        {
          return f.getAbsolutePath().toLowerCase().indexOf(
              commonLicense.getAbsolutePath().toLowerCase()) != -1;
        }
      });
      for (int i = 0; i < licenseFiles.length; i++)
      {
        licenseLocations.add(licenseFiles[i]);
      }

      for (int i = 0; i < licenseLocations.size(); i++)
      {
        try
        {
          InputStream is = null;
          Object o = licenseLocations.get(i);
          // Locations are either File or URL objects; the description added to checkedLicenses
          // relies on their toString.
          if (o instanceof File) {
            File f = (File) o;
            is = new FileInputStream(f);
          } else if (o instanceof URL) {
            URL url = (URL) o;
            is = url.openStream();
          }

          String[] lines = readLines(is);
          is.close();

          currentLicense = new JxBrowserLicense();
          currentLicense.populate(lines);

          int errCode = currentLicense.checkLicense();

          if (errCode == 0)
          {
            // valid license found
            validLicenseFound = true;
            if (currentLicense.isExpired())
            {
              checkedLicenses.add(o + " - expired");
              expiredLicenseFound = true;
            }
            else
            {
              expiredLicenseFound = false;
              checkedLicenses.add(o + " - valid");
              break;
            }
          }
          else
          {
            // Maps checkLicense's codes to labels. For example, code 2 gives "version", while an
            // unmapped code such as 7 falls into the catch and shows as "7". Code 0 never reaches
            // here.
            String[] desc = new String[]{
                null,
                "signature",
                "version",
                "product",
                "OS",
            };
            String errName;
            try
            {
              errName = desc[errCode];
            }
            catch (IndexOutOfBoundsException ex)
            {
              errName = errCode + "";
            }
            checkedLicenses.add(o + " - not valid " + errName);
          }
        }
        catch (Exception ex)
        {
          continue;
        }
      }

      // validLicenseFound together with expiredLicenseFound means that only expired licenses
      // passed the checks, because a valid one would have cleared the flag and broken out of the
      // loop.
      if (validLicenseFound)
      {
        if (expiredLicenseFound)
        {
          throw new LicenseExpiredException(libFolder, checkedLicenses);
        }
        else
        {
          licenseVerified = true;
          return;
        }
      }
      throw new LicenseNotFoundException(libFolder, checkedLicenses);
    }
    catch (LicenseNotFoundException ex)
    {
      throw ex;
    }
    catch (LicenseExpiredException ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      throw new LicenseException(libFolder, checkedLicenses);
    }
  }

  // Decodes the stream in the license charset and returns all lines in order. The stream is not
  // closed here, so the caller closes it.
  static final String[] readLines(InputStream is) throws IOException, FileNotFoundException
  {
    BufferedReader br = new BufferedReader(new InputStreamReader(is, JxBrowserLicense.LICENSE_CHARSET));
    List lines = new ArrayList();
    String line;
    while ((line = br.readLine()) != null)
    {
      lines.add(line);
    }
    String[] result = (String[]) lines.toArray(new String[lines.size()]);
    return result;
  }

  private static void printLicenseMessage(String message, File libFolder, List checkedLicenses)
  {
    String errMsg = message;
    // When nothing was checked, the details line is left out and only the message and the expected
    // folder are printed.
    String detailsMsg = (checkedLicenses.size() > 0 ? ("\nChecked licenses: " + checkedLicenses) : "");
    System.out.println(errMsg
                       + detailsMsg
                       + "\nA valid license file is expected in the following folder: " +
                       libFolder);
  }

  static void reportLicenseError(String message, File libFolder, List checkedLicenses)
  {
    printLicenseMessage(message, libFolder, checkedLicenses);
  }

  //////////////////////////////////////////
  // License data container class
  //////////////////////////////////////////
  private static final class JxBrowserLicense
  {
    /**
     * The class reference passed to the logger comes from loadClass on first use and is then
     * cached in LicenseChecker.cachedClass.
     */
    private static final Logger logger = Logger.getInstance(LicenseChecker.cachedClass == null ? LicenseChecker.cachedClass = loadClass("com.jniwrapper.jxbrowser.impl.awt.LicenseChecker") : LicenseChecker.cachedClass);

    /**
     * A missing product gives false, which checkLicense reports as code 3.
     */
    protected final boolean isProductAvailable()
    {
      String product = getProduct();
      if (product != null)
        return product.endsWith("JxBrowser");
      return false;
    }

    public static final int BLOCK_LENGTH = 50;
    public static final String LICENSE_CHARSET = "UTF-8";
    public static final int SIG_RADIX = 36;

    public static final SimpleDateFormat EXPIRATION_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * Standard value for license which never expires.
     */
    public static final String NEVER_EXPIRES = "NEVER";

    /**
     * The signature check does all its arithmetic modulo MODULUS, with BASE_G and BASE_K as the
     * fixed bases.
     */
    private static final BigInteger MODULUS = new BigInteger(
        "34051811835788252902797885733156696286414897221750775263783399829125079614056933876807669964513495918712211128108375406963673");
    private static final BigInteger BASE_G = new BigInteger(
        "33851717214292305582010417393402727812830176472733550790920844148355988054130010499992971193003524512509240474673101724848384");
    private static final BigInteger BASE_K = new BigInteger(
        "25667112684517379948185296389386925307782598673250742557116530456931377273936147127185145251019629808481495879454212767959902");

    private static final BigInteger ONE = new BigInteger("1");
    private static final BigInteger ZERO = new BigInteger("0");

    private String product = null;
    private String platform = null;
    private String licensee = null;
    private String company = null;
    private String licenseId = null;
    private String expiration = null;
    private String version = null;
    private String os = null;
    private String customer = null;
    private BigInteger signatureR = null;
    private BigInteger signatureS = null;

    JxBrowserLicense()
    {
    }

    final String getProduct()
    {
      return product;
    }

    final void setProduct(String product)
    {
      this.product = product;
    }

    final String getPlatform()
    {
      return platform;
    }

    final void setPlatform(String platform)
    {
      this.platform = platform;
    }

    final String getCompany()
    {
      return company;
    }

    final void setCompany(String company)
    {
      this.company = company;
    }

    final String getLicenseId()
    {
      return licenseId;
    }

    final void setLicenseId(String licenseId)
    {
      this.licenseId = licenseId;
    }

    final String getExpiration()
    {
      return expiration;
    }

    final void setExpiration(String expiration)
    {
      this.expiration = expiration;
    }

    final boolean isExpired()
    {
      // The NEVER_EXPIRES marker must match exactly, since equals is case-sensitive.
      if (NEVER_EXPIRES.equals(getExpiration()))
      {
        return false;
      }
      // Starts as true, so an unparsable date counts as expired. Parsing in dd-MM-yyyy yields
      // midnight of that day, so a license stops being valid once that moment has passed.
      boolean expired = true;
      try
      {
        long expirationTimestamp = EXPIRATION_DATE_FORMAT.parse(getExpiration()).getTime();
        long currentTimestamp = System.currentTimeMillis();
        expired = (expirationTimestamp < currentTimestamp);
      } catch (ParseException e)
      {
        // an unparsable date counts as expired
      }
      return expired;
    }

    final String getCustomer()
    {
      return customer;
    }

    final void setCustomer(String customer)
    {
      this.customer = customer;
    }

    final String getLicensee()
    {
      return licensee;
    }

    final void setLicensee(String licensee)
    {
      this.licensee = licensee;
    }

    final String getVersion()
    {
      return version;
    }

    final void setVersion(String version)
    {
      this.version = version;
    }

    final String getOs()
    {
      return os;
    }

    final void setOs(String os)
    {
      this.os = os;
    }

    final BigInteger getSignatureR()
    {
      return signatureR;
    }

    final BigInteger getSignatureS()
    {
      return signatureS;
    }

    private final void setSignatureR(BigInteger signatureR)
    {
      this.signatureR = signatureR;
    }

    private final void setSignatureS(BigInteger signatureS)
    {
      this.signatureS = signatureS;
    }

    /**
     * Concatenates expiration, company, license id, the first OS character and the version, with
     * all non-letter, non-digit characters removed. An empty OS string throws here.
     */
    private final String buildSignedData()
    {
      return new StringBuffer()
          .append(stripNonAlphanumeric(getExpiration()))
          .append(stripNonAlphanumeric(getCompany()))
          .append(stripNonAlphanumeric(getLicenseId()))
          .append(getOs().charAt(0))
          .append(stripNonAlphanumeric(getVersion()))
          .toString();
    }

    /**
     * Expects at least eleven lines in a fixed order, with both signature parts in base 36. Fewer
     * lines, or a signature that is not valid base 36, throws, and verifyLicense then skips the
     * candidate.
     */
    final void populate(String[] lines)
    {
      int i = 0;
      setLicensee(lines[i++]);
      setCompany(lines[i++]);
      setLicenseId(lines[i++]);
      setExpiration(lines[i++]);
      setOs(lines[i++]);
      setVersion(lines[i++]);
      setCustomer(lines[i++]);
      setSignatureR(new BigInteger(lines[i++], SIG_RADIX));
      setSignatureS(new BigInteger(lines[i++], SIG_RADIX));
      setPlatform(lines[i++]);
      setProduct(lines[i]);
    }

    private final String stripNonAlphanumeric(String aString)
    {
      char[] chars = aString.toCharArray();
      StringBuffer result = new StringBuffer(chars.length);
      for (int i = 0; i < chars.length; i++)
      {
        char c = chars[i];
        if (Character.isLetterOrDigit(c))
        {
          result.append(c);
        }
      }
      return result.toString();
    }

    final BigInteger computeDefaultDigest()
    {
      return computeDigest(true);
    }

    /**
     * Hashes every field in a fixed order and finishes the hash with the expiration, then builds a
     * 50-byte block. The "SHA" digest gives 20 bytes, and the signed data fills up to the
     * remaining 30, being cut off if longer. For example, 12 bytes of signed data leave the last
     * 18 bytes zero. The adjusted flag is not read. A null field throws, which is logged and
     * rethrown unchecked.
     */
    final BigInteger computeDigest(boolean adjusted)
    {
      try
      {
        String charset = LICENSE_CHARSET;
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(getCompany().getBytes(charset));
        md.update(getLicenseId().getBytes(charset));
        md.update(getLicensee().getBytes(charset));
        md.update(getOs().getBytes(charset));
        md.update(getVersion().getBytes(charset));
        md.update(getCustomer().getBytes(charset));
        md.update(getPlatform().getBytes(charset));
        md.update(getProduct().getBytes(charset));
        byte[] expiration = md.digest(getExpiration().getBytes(charset));
        byte[] os = buildSignedData().getBytes(charset);
        byte dataBytes[] = new byte[BLOCK_LENGTH];
        System.arraycopy(expiration, 0, dataBytes, 0, expiration.length);
        System.arraycopy(os, 0, dataBytes, expiration.length, Math.min(dataBytes.length - expiration.length, os.length));
        // Signum 1 makes the block a non-negative number even when its first byte is 0x80 or
        // higher.
        return new BigInteger(1, dataBytes);
      } catch (Exception e)
      {
        logger.error("", e);
        throw new RuntimeException(e.toString());
      }
    }

    /**
     * Returns 0 when every check passes. The codes 1 to 4 mean, in order: bad signature, the
     * platform line not being exactly "Version: 1.x", a wrong product, and no match for the
     * running OS and architecture. The order matters, because the signature is checked before any
     * field is trusted.
     */
    final int checkLicense()
    {
      if (!verifySignature())
      {
        return 1;
      }
      if (!"Version: 1.x".equals(getPlatform()))
      {
        return 2;
      }
      if (!isProductAvailable())
      {
        return 3;
      }
      String clue;
      String os = System.getProperty("os.name");
      if (os.startsWith("Windows"))
      {
        clue = "win32";
      }
      else if (os.equals("Linux"))
      {
        clue = "linux";
      }
      else if (os.startsWith("Mac"))
      {
        clue = "mac";
      }
      else
      {
        // An unrecognised OS throws instead of returning a code, so verifyLicense skips that
        // candidate without recording it.
        throw new UnsupportedOperationException("Unknown os.name: " + os);
      }

      String arch = System.getProperty("os.arch");
      // Normalises names such as "i386" to "x86". Other names such as "amd64" are kept, so on
      // Linux the clue becomes "linux/amd64". The customer line must contain that text.
      if (arch.endsWith("86"))
      {
        arch = "x86";
      }
      clue = clue + "/" + arch;

      boolean match = (this.getCustomer().indexOf(clue) != -1);
      if (!match)
      {
        return 4;
      }
      return 0;
    }

    /**
     * Accepts the signature only when BASE_K^r · r^s ≡ BASE_G^digest (mod MODULUS).
     */
    final boolean verifySignature()
    {
      boolean signatureValid;
      BigInteger r = getSignatureR();
      BigInteger s = getSignatureS();
      BigInteger digest = computeDefaultDigest();
      BigInteger maxModulusBound = MODULUS.subtract(ONE);
      // Each of digest, r and s must be at least zero and strictly below MODULUS − 1, so a value
      // equal to MODULUS − 1 is also rejected.
      boolean inputArgumentsValid =
          (digest.compareTo(ZERO) >= 0 && digest.compareTo(maxModulusBound) < 0
           && r.compareTo(ZERO) >= 0 && r.compareTo(maxModulusBound) < 0
           && s.compareTo(ZERO) >= 0 && s.compareTo(maxModulusBound) < 0);
      if (inputArgumentsValid)
      {
        BigInteger v1 = BASE_K.modPow(r, MODULUS);
        BigInteger v2 = r.modPow(s, MODULUS);
        BigInteger v = v1.multiply(v2).mod(MODULUS);

        BigInteger w = BASE_G.modPow(digest, MODULUS);

        signatureValid = v.equals(w);
      }
      else
      {
        signatureValid = false;
      }
      return signatureValid;
    }
  }

  private class LicenseException extends FunctionExecutionException
  {
    public LicenseException(File libFolder, List checkedLicenses)
    {
      // Printing happens in the constructor, so the diagnostic appears before the exception
      // propagates, even if a caller catches it.
      reportLicenseError("Your JxBrowser license is not valid.", libFolder, checkedLicenses);
    }
  }

  private class LicenseNotFoundException extends FunctionExecutionException
  {
    public LicenseNotFoundException(File libFolder, List checkedLicenses)
    {
      reportLicenseError("JxBrowser license not found.", libFolder, checkedLicenses);
    }
  }

  private class LicenseExpiredException extends FunctionExecutionException
  {
    public LicenseExpiredException(File libFolder, List checkedLicenses)
    {
      reportLicenseError("Your JxBrowser license has expired.", libFolder, checkedLicenses);
    }
  }

  // Turns a missing class into a NoClassDefFoundError with the original cause. rethrowUnchecked
  // then rethrows it without a checked-exception declaration.
  static Class loadClass(String s) {
    try {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError().initCause(e);
    }
    } catch (Throwable t) { throw rethrowUnchecked(t); }
  }

  // The unchecked cast to T, which the compiler infers as an unchecked type, lets any Throwable,
  // checked or not, be thrown from a method with no throws clause for it. The declared
  // RuntimeException return value is never actually produced.
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable)
      throws T {
    throw (T) throwable;
  }

}

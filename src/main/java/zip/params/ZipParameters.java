package zip.params;

import java.util.TimeZone;

/**
 * This class holds the parameters needed to create
 * zip file.
 */
public class ZipParameters implements Cloneable
{
	private String rootFolder;
	
	/**
	 * Default compression method id, used until setCompressionMethod is called.
	 */
	private int compressionMethod = 8;
	
	private int encryptionMethod;
	
	/**
	 * Stays -1 until setAesKeyStrength is called.
	 */
	private int aesKeyStrength = -1;
	
	private int fileLength;
	
	private boolean readHiddenFiles = false;
	
  private boolean overwrite = true;
	
	/**
	 * Stays -1 until setLastModifiedTime is called.
	 */
	private int lastModifiedTime = -1;
  private String fileNameInZip;

  private boolean encrypt;
	
	private char[] 	password;
	
  private String fileComment;
  
  private boolean includeRootFolder = true;
  
	/**
	 * Captured once, when this object is built. Later changes to the JVM default zone do not reach
	 * it.
	 */
	private TimeZone timeZone = TimeZone.getDefault();
	
  public void setRootFolder(String rootFolderNameInZip) 
  {
  	// Appends a trailing separator if missing and turns backslashes into forward slashes
  	if (net.lingala.zip4j.util.Zip4jUtil.isStringNotNullAndNotEmpty(rootFolderNameInZip)) {
  		// Both kinds of slash count as an ending here, because backslashes are only converted on
  		// the next step.
  		if (!rootFolderNameInZip.endsWith("\\") && !rootFolderNameInZip.endsWith("/")) {
  			rootFolderNameInZip += net.lingala.zip4j.util.InternalZipConstants.ZIP_FILE_SEPARATOR;
  		}
  		// replaceAll takes a regex, so "\\\\" matches one literal backslash.
  		rootFolderNameInZip = rootFolderNameInZip.replaceAll("\\\\", "/");
  	}
    // When the check above fails, the value is stored exactly as passed.
    this.rootFolder = rootFolderNameInZip;
  }
  
  public void setPassword(char[] password) 
	{
	  // Keeps the caller's array itself, not a copy, so clearing that array also clears the stored
	  // password.
	  this.password = password;
	}
  
  public void setOverwrite(boolean overwrite) {
	  this.overwrite = overwrite;
  }

  public void setEncrypt(boolean encryptFiles) 
	{
	  this.encrypt = encryptFiles;
	  
	}
  
  public void setFileLength(int fileLength) {
  	this.fileLength = fileLength;
  }

  public void setTimeZone(TimeZone timeZone) {
  	this.timeZone = timeZone;
  }

  public int getAesKeyStrength() 
  {
  	return aesKeyStrength;
  }

  public int getEncryptionMethod() 
  {
	  return encryptionMethod;
  }

  public int getCompressionMethod() 
  {
  	return compressionMethod;
  }

  @Override
  public Object clone() throws CloneNotSupportedException 
  {
  	return super.clone();
  }

  public String getFileNameInZip() 
  {
  	return fileNameInZip;
  }

  public int getLastModifiedTime() 
  {
  	return lastModifiedTime;
  }

  public String getFileComment() 
  {
  	return fileComment;
  }

  /**
   * Returns the stored array itself, so writes to it change this object.
   */
  public char[] getPassword() 
  {
  	return password;
  }

  public String getRootFolder() 
  {
  	return rootFolder;
  }

  public int getFileLength() 
  {
  	return fileLength;
  }

  public TimeZone getTimeZone() 
  {
	  return timeZone;
  }

  public boolean isReadHiddenFiles() 
  {
  	return readHiddenFiles;
  }

  public boolean isIncludeRootFolder() 
  {
  	return includeRootFolder;
  }

  public boolean isOverwrite() 
  {
	  return overwrite;
  }

  public boolean isEncrypt() 
  {
	  return encrypt;
  }
  
  public void setAesKeyStrength(int keyStrength)
  {
  	this.aesKeyStrength = keyStrength;
  }

  public void setEncryptionMethod(int zipModel) {
	  	this.encryptionMethod = zipModel;
  }

  public void setCompressionMethod(int compressionMethod) {
	  this.compressionMethod = compressionMethod;
  }

  /**
   * Sets the file name inside Zip file
   * @param fileNameInZip
   */
  public void setFileNameInZip(String fileNameInZip) {
  	this.fileNameInZip = fileNameInZip;
  }

  /**
   * Set to true if hidden files have to be read
   * @param readHiddenFiles
   */
  public void setReadHiddenFiles(boolean readHiddenFiles) {
	  this.readHiddenFiles = readHiddenFiles;
		
  }

  /**
   * Last modified time to be set for the file.
   * @param lastModifiedTime
   */
  public void setLastModifiedTime(int lastModifiedTime) 
  {
  	this.lastModifiedTime = lastModifiedTime;
		
  }

  /**
   * Comment to be stored in the zip
   * @param fileComment
   */
  public void setFileComment(String fileComment) {
	  this.fileComment = fileComment;
  }


  /**
   * Set to false if the root folder in zip is to be removed
   * By default this value is set to true.
   * @param includeRootFolder
   */
  public void setIncludeRootFolder(boolean includeRootFolder) {
	  this.includeRootFolder = includeRootFolder;
  }
  
  /**
   * A null password leaves any earlier password as it was. Otherwise toCharArray makes a new
   * array.
   */
  public void setPassword(String password) 
	{
	  if (password == null)
	    return;
	  
	  setPassword(password.toCharArray());
	}

  
	
}

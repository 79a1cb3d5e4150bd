/*
 * Declares two accessors: a source URL string and a local path.
 */
package app.download;

public interface Downloadable {
	public String getUrlStr();
	public String getLoaclPath();

}

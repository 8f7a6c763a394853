/*
 * A resource has a UUID, an ID and a parent ID. Root is the key SecurityManager passes to fetch
 * the top-level list.
 */
package com.rx.security.domain;

public interface IResource {
	final static String Root = "root";
	
	public String getUuid();
	
	public String getResourceID();

	public String getParentResourceID();

	public boolean contains(IResource resource);
}

/*
 * Loads resources under a key, as one tree or as a list whose items callers use as Tree objects.
 */
package com.rx.security.dao;

import com.rx.util.tree.Tree;

import java.util.List;

public interface IResourceDAO {
	public Tree getResourceTree(String keyID) throws Exception;

	public List getResourceList(String keyID) throws Exception;
}

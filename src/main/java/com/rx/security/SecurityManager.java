/*
 * Logs a user in by matching the password from UserDAO and storing the user in the session. It
 * then filters resource trees down to those the user's roles authorize. currentUser reads from the
 * session given to the constructor, or from the ActionContext session map when none was given.
 * Both grant methods load the user's roles and a resource list, for the root key or a given key,
 * and prune that list in place before returning it. registerUser needs the session constructor,
 * because it writes to session directly.
 */
package com.rx.security;

import com.rx.framework.BeanManager;
import com.rx.framework.action.ActionContext;
import com.rx.security.dao.IResourceDAO;
import com.rx.security.dao.IRoleDAO;
import com.rx.security.dao.IUserDAO;
import com.rx.security.domain.IResource;
import com.rx.security.domain.IRole;
import com.rx.security.domain.IUser;
import com.rx.security.exception.IncorrectPwdException;
import com.rx.security.exception.InvalidUserException;
import com.rx.security.exception.LoginException;
import com.rx.util.tree.Tree;

import java.util.List;

import javax.servlet.http.HttpSession;

public class SecurityManager {
	public static final String User_Key = "com.rx.security.domain.IUser";

	public static final String Resource_Key = "com.rx.security.domain.IResource";
	
	private HttpSession session = null;

	public SecurityManager() {
		
	}

	public SecurityManager(HttpSession session) {
		this.session = session;
	}

	public IUser registerUser(String userID, String password) throws InvalidUserException, IncorrectPwdException, Exception {
		IUserDAO dao = (IUserDAO) BeanManager.getBean("UserDAO");
		IUser user = dao.findUser(userID);
		if (user == null)
			throw new InvalidUserException(userID);
		// The stored password and the given one must match exactly, character for character.
		if (!user.getPassword().equals(password)) {
			throw new IncorrectPwdException(userID, password);
		}
		
		session.setAttribute(User_Key, user);
		
		return user;
	}

	public IUser currentUser() throws LoginException {
		IUser user = null;
		if (session != null)
			user = (IUser) session.getAttribute(User_Key);
		else
			user = (IUser) ActionContext.getActionContext().getSessionMap().get(User_Key);

		if (user == null)
			throw new LoginException();
		return user;
	}

	public List grant() throws LoginException, Exception {
		IUser user = currentUser();

		String[] roleIDs = user.getRoles();

		IResourceDAO resourceDAO = (IResourceDAO) BeanManager.getBean("ResourceDAO");

		IRoleDAO roleDAO = (IRoleDAO) BeanManager.getBean("RoleDAO");
		IRole[] roles = roleDAO.getRoles(roleIDs);

		List resources = resourceDAO.getResourceList(IResource.Root);
		authenticate(resources, roles);
		return resources;
	}

	public List grant(String keyID) throws LoginException, Exception {
		IUser user = currentUser();

		String[] roleIDs = user.getRoles();

		IResourceDAO resourceDAO = (IResourceDAO) BeanManager.getBean("ResourceDAO");

		IRoleDAO roleDAO = (IRoleDAO) BeanManager.getBean("RoleDAO");
		IRole[] roles = roleDAO.getRoles(roleIDs);

		List resources = resourceDAO.getResourceList(keyID);
		authenticate(resources, roles);
		return resources;
	}

	private void authenticate(List list, IRole[] roles) {
		// Iterates backwards so removing index i does not shift entries not yet visited.
		for (int i = list.size() - 1; i >= 0; i--) {
			Tree tree = (Tree) list.get(i);
			if (!authenticate((IResource) tree.getRootNode(), roles)) {
				list.remove(i);
			}
			// Children are pruned recursively even when their parent tree was just removed.
			authenticate(tree.getChildren(), roles);
		}
	}

	private boolean authenticate(IResource resource, IRole[] roles) {
		if (roles.length == 0)
			return false;
		for (int i = 0; i < roles.length; i++) {
			// Any single role that authorizes the resource UUID is enough.
			if (roles[i].authorize(resource.getUuid())) {
				return true;
			}
		}
		return false;
	}
}

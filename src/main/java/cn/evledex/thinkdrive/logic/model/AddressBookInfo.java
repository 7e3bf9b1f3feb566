/*
 * Models the reply to the address book query: a var part holding a parent name and a list of
 * top-level departments. Each DeptList node carries its own users and child departments, so the
 * reply forms a tree of any depth, with UserAdress entries at each level. Dept is a separate flat
 * pair of a department name and a user list; nothing here builds it from the tree. All types are
 * plain holders with getters and setters and no checks, so any field may stay null or 0 when the
 * reply omits it.
 */
package cn.evledex.thinkdrive.logic.model;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.util.List;

/**
 *（通讯录查询） 实体
 */
public class AddressBookInfo extends BaseResponse {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, so callers reading getVar must handle a reply without this part.
	 */
	public Var var = null;

	public Var getVar() {
		return var;
	}

	public void setVar(Var var) {
		this.var = var;
	}

	@Override
	public String toString() {
		// Prints var through Var.toString, which shows only the department list and not
		// parent_name.
		return "AddressBookInfo [var=" + var + "]";
	}

	/**
	 * Holds parent_name and the department list. The list is read and written through
	 * getResultList and setResultList, whose names differ from the field deptList.
	 */
	public static class Var {
		private static final long serialVersionUID = 1L;

		String parent_name = null;
		List<DeptList> deptList = null;
		public String getParent_name() {
			return parent_name;
		}
		public void setParent_name(String parent_name) {
			this.parent_name = parent_name;
		}
		/**
		 * Returns the stored list itself, not a copy, so edits through it change this reply.
		 */
		public List<DeptList> getResultList() {
			return deptList;
		}
		public void setResultList(List<DeptList> deptList) {
			this.deptList = deptList;
		}

		@Override
		public String toString() {
			// Labels the department list resultList, matching its accessor names, and leaves
			// parent_name out.
			return "Var [resultList=" + deptList + "]";
		}
	}


	/**
	 * One department node: its users, its child departments of the same type (so the tree
	 * recurses), and counters and leader details held as plain values.
	 */
	public static class DeptList{
		/**
		 * Numeric fields start at 0, so a value missing from the reply reads as 0, not as absent.
		 */
		private int id = 0;
		private String name = null;
		private List<UserAdress> userList = null;
		/**
		 * Child departments are null rather than empty when not set, so recursive walks must check
		 * for null at each level.
		 */
		private List<DeptList> deptList =  null;
		/**
		 * The counts are stored as given; nothing here derives them from the userList and deptList
		 * sizes or checks them against those sizes.
		 */
		private int user_count = 0;
		private int dept_count = 0;
		private int default_dept_flag = 0;
		private int popedom = 0;
		private int leader_id = 0;
		private String leader_first_name = null;
		private String leader_second_name = null;
		private String leader_email = null;
		private String nameFirstChar = null;
		private String nameFullChar = null;
		private int level = 0;
		private int sort_seq = 0;
		private int permission = 0;
		private String mail_group_id = null;
		private String mail_group_name = null;
		private String dept_address = null;
		private String zip = null;
		private String memo = null;


		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public List<UserAdress> getUserList() {
			return userList;
		}
		public void setUserList(List<UserAdress> userList) {
			this.userList = userList;
		}

		/**
		 * Returns the live child list, so adding to it grows the tree in place.
		 */
		public List<DeptList> getDeptList() {
			return deptList;
		}
		public void setDeptList(List<DeptList> deptList) {
			this.deptList = deptList;
		}
		public int getUser_count() {
			return user_count;
		}
		public void setUser_count(int user_count) {
			this.user_count = user_count;
		}
		public int getDept_count() {
			return dept_count;
		}
		public void setDept_count(int dept_count) {
			this.dept_count = dept_count;
		}
		public int getDefault_dept_flag() {
			return default_dept_flag;
		}
		public void setDefault_dept_flag(int default_dept_flag) {
			this.default_dept_flag = default_dept_flag;
		}
		public int getPopedom() {
			return popedom;
		}
		public void setPopedom(int popedom) {
			this.popedom = popedom;
		}
		public int getLeader_id() {
			return leader_id;
		}
		public void setLeader_id(int leader_id) {
			this.leader_id = leader_id;
		}
		public String getLeader_first_name() {
			return leader_first_name;
		}
		public void setLeader_first_name(String leader_first_name) {
			this.leader_first_name = leader_first_name;
		}
		public String getLeader_second_name() {
			return leader_second_name;
		}
		public void setLeader_second_name(String leader_second_name) {
			this.leader_second_name = leader_second_name;
		}
		public String getLeader_email() {
			return leader_email;
		}
		public void setLeader_email(String leader_email) {
			this.leader_email = leader_email;
		}
		public String getNameFirstChar() {
			return nameFirstChar;
		}
		public void setNameFirstChar(String nameFirstChar) {
			this.nameFirstChar = nameFirstChar;
		}
		public String getNameFullChar() {
			return nameFullChar;
		}
		public void setNameFullChar(String nameFullChar) {
			this.nameFullChar = nameFullChar;
		}
		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public int getSort_seq() {
			return sort_seq;
		}
		public void setSort_seq(int sort_seq) {
			this.sort_seq = sort_seq;
		}
		public int getPermission() {
			return permission;
		}
		public void setPermission(int permission) {
			this.permission = permission;
		}
		public String getMail_group_id() {
			return mail_group_id;
		}
		public void setMail_group_id(String mail_group_id) {
			this.mail_group_id = mail_group_id;
		}
		public String getMail_group_name() {
			return mail_group_name;
		}
		public void setMail_group_name(String mail_group_name) {
			this.mail_group_name = mail_group_name;
		}
		public String getDept_address() {
			return dept_address;
		}
		public void setDept_address(String dept_address) {
			this.dept_address = dept_address;
		}
		public String getZip() {
			return zip;
		}
		public void setZip(String zip) {
			this.zip = zip;
		}
		public String getMemo() {
			return memo;
		}
		public void setMemo(String memo) {
			this.memo = memo;
		}

		@Override
		public String toString() {
			// Includes userList and deptList, whose elements print in turn, so the text covers the
			// whole subtree below this node and grows with it.
			return "DeptList [id=" + id + ", name=" + name + ", UserList=" + userList + ", deptList=" + deptList
					+ ", user_count=" + user_count + ", dept_count=" + dept_count + ", default_dept_flag="
					+ default_dept_flag + ", popedom=" + popedom + ", leader_id=" + leader_id + ", leader_first_name="
					+ leader_first_name + ", leader_second_name=" + leader_second_name + ", leader_email="
					+ leader_email + ", nameFirstChar=" + nameFirstChar + ", nameFullChar=" + nameFullChar + ", level="
					+ level + ", sort_seq=" + sort_seq + ", permission=" + permission + ", mail_group_id="
					+ mail_group_id + ", mail_group_name=" + mail_group_name + ", dept_address=" + dept_address
					+ ", zip=" + zip + ", memo=" + memo + "]";
		}
	}

	/**
	 * One user entry in a department. All text fields start null and the two ints start at 0.
	 */
	public static class UserAdress {
		private int id = 0;
		private int uin = 0;
		private String userName = null;
		private String rm_userid = null;
		/**
		 * Held as a String, unlike the int sort_seq in DeptList, so comparing these as text puts
		 * "10" before "9".
		 */
		private String sort_seq = null;
		private String firstName = null;
		private String secondName = null;
		private String nameFirstChar = null;
		private String nameFullChar = null;
		private String email = null;
		private String telephone = null;
		private String position = null;
		private String imagePath = null;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getUin() {
			return uin;
		}

		public void setUin(int uin) {
			this.uin = uin;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getRm_userid() {
			return rm_userid;
		}

		public void setRm_userid(String rm_userid) {
			this.rm_userid = rm_userid;
		}

		public String getSort_seq() {
			return sort_seq;
		}

		public void setSort_seq(String sort_seq) {
			this.sort_seq = sort_seq;
		}

		public String getFirstName() {
			return firstName;
		}

		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}

		public String getSecondName() {
			return secondName;
		}

		public void setSecondName(String secondName) {
			this.secondName = secondName;
		}

		public String getNameFirstChar() {
			return nameFirstChar;
		}

		public void setNameFirstChar(String nameFirstChar) {
			this.nameFirstChar = nameFirstChar;
		}

		public String getNameFullChar() {
			return nameFullChar;
		}

		public void setNameFullChar(String nameFullChar) {
			this.nameFullChar = nameFullChar;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public String toString() {
			// Prints every field in declaration order, including email and telephone.
			return "UserAdress [id=" + id + ", uin=" + uin + ", userName=" + userName + ", rm_userid=" + rm_userid
					+ ", sort_seq=" + sort_seq + ", firstName=" + firstName + ", secondName=" + secondName
					+ ", nameFirstChar=" + nameFirstChar + ", nameFullChar=" + nameFullChar + ", email=" + email
					+ ", telephone=" + telephone + ", position=" + position + ", imagePath=" + imagePath + "]";
		}
	}

	/**
	 * 通讯录展示用的部门：部门名称及其下（含子部门）的用户
	 */
	public static class Dept {
		/**
		 * Both fields start null. The class does no collecting, so whoever fills userList decides
		 * which users it holds, such as those of child departments.
		 */
		private String deptName = null;
		private List<UserAdress> userList = null;

		public String getDeptName() {
			return deptName;
		}
		public void setDeptName(String deptName) {
			this.deptName = deptName;
		}
		/**
		 * Returns the stored list itself, so changes made through it show up in this Dept.
		 */
		public List<UserAdress> getUserList() {
			return userList;
		}
		public void setUserList(List<UserAdress> userList) {
			this.userList = userList;
		}
	}
}

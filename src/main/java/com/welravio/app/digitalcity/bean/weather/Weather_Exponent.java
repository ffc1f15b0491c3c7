/*
 * Holds one parsed set of life indexes as flat fields, three per index: a short name, a hint and a
 * longer description, each with its own getter. All values sit under the nested data object, which
 * stays null when the answer lacks it, so every reading must check getData() first.
 */
package com.welravio.app.digitalcity.bean.weather;

/**
 * Life indexes of a district: {data:{ac, cl, ct, fs, gm, jt, pj, pl, xc each as _name, _hint,
 * _des}} (air conditioning, exercise, dressing, sunscreen, cold, traffic, beer, air,
 * car washing).
 */
public class Weather_Exponent {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		/**
		 * The field names keep the underscore form of the keys listed above: a two-letter prefix,
		 * then _name, _hint or _des. Renaming a field breaks any filling that goes by name.
		 */
		private String ac_name;
		private String ac_hint;
		private String ac_des;
		private String cl_name;
		private String cl_hint;
		private String cl_des;
		private String ct_name;
		private String ct_hint;
		private String ct_des;
		private String fs_name;
		private String fs_hint;
		private String fs_des;
		private String gm_name;
		private String gm_hint;
		private String gm_des;
		private String jt_name;
		private String jt_hint;
		private String jt_des;
		private String pj_name;
		private String pj_hint;
		private String pj_des;
		private String pl_name;
		private String pl_hint;
		private String pl_des;
		private String xc_name;
		private String xc_hint;
		private String xc_des;

		/**
		 * The getters follow the same prefix order as the fields (ac, cl, ct, fs, gm, jt, pj, pl,
		 * xc). Each returns null when its key was absent, so check before showing the value.
		 */
		public String getAc_name() {
			return ac_name;
		}

		public String getAc_hint() {
			return ac_hint;
		}

		public String getAc_des() {
			return ac_des;
		}

		public String getCl_name() {
			return cl_name;
		}

		public String getCl_hint() {
			return cl_hint;
		}

		public String getCl_des() {
			return cl_des;
		}

		public String getCt_name() {
			return ct_name;
		}

		public String getCt_hint() {
			return ct_hint;
		}

		public String getCt_des() {
			return ct_des;
		}

		public String getFs_name() {
			return fs_name;
		}

		public String getFs_hint() {
			return fs_hint;
		}

		public String getFs_des() {
			return fs_des;
		}

		public String getGm_name() {
			return gm_name;
		}

		public String getGm_hint() {
			return gm_hint;
		}

		public String getGm_des() {
			return gm_des;
		}

		public String getJt_name() {
			return jt_name;
		}

		public String getJt_hint() {
			return jt_hint;
		}

		public String getJt_des() {
			return jt_des;
		}

		public String getPj_name() {
			return pj_name;
		}

		public String getPj_hint() {
			return pj_hint;
		}

		public String getPj_des() {
			return pj_des;
		}

		public String getPl_name() {
			return pl_name;
		}

		public String getPl_hint() {
			return pl_hint;
		}

		public String getPl_des() {
			return pl_des;
		}

		public String getXc_name() {
			return xc_name;
		}

		public String getXc_hint() {
			return xc_hint;
		}

		public String getXc_des() {
			return xc_des;
		}
	}
}

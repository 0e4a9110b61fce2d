/*
 * Holds the public, mutable array of model strings that isModelSupported rejects.
 */
package eltalor;

/**
 * 机型型号黑名单,新增不支持的型号放在模型数组models中即可
 */
public class ModelBlacklist {
			public static String[] models = {
				"Uf8e2f6"
			};

}

/*
 * For each input pair, creates one fresh cluster id and emits it for both the key node and the
 * value node, so the two start in a shared cluster.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

import java.io.IOException;

public class Step1Mapper extends Step1MapperBase<CloneableText, CloneableText>{

	@Override
	public void map(CloneableText key, CloneableText value, Context context)
			throws IOException, InterruptedException {
		ClusterId id = newClusterId(context);
		context.write(new Step1Pair(key, id), id);
		context.write(new Step1Pair(value, id), id);
	}
}

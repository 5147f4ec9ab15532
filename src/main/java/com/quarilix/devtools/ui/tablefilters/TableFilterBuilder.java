/*
 * Turns filter input into a compiled BaseTableFilter tree. With no column type, build treats the
 * input as typed text and picks a numeric, pattern or plain text filter from its characters. With
 * a type, it reads a NdCustomTableFilterDialogModel and formats each expression through the
 * factory's ExpressionFormatter. createTypedFilter then makes one leaf per expression, and
 * buildExpression joins the leaves into CompoundTableFilter nodes. compile is called on the node
 * build returns, and a FilterException from compiling or from an unknown type reaches the caller.
 */
package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.template.metaphor.dectable.tablefilters.NdCustomTableFilterDialogModel;
import com.quarilix.template.metaphor.dectable.tablefilters.NdTableFilterExpression;
import com.quarilix.util.NdEncodeDecodeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Builds table filters from filter text or from custom filter dialog models.
 */
public class TableFilterBuilder
{
    /**
     * Builds a filter from plain filter text when typeName is null, otherwise
     * from a custom filter dialog model.
     * @param preCompiledFilter
     * @param typeName
     */
    public static BaseTableFilter build(Object preCompiledFilter, String typeName)
        throws FilterException
    {
        BaseTableFilter newFilter = null;

        if (typeName == null)
        {
            // The untyped path requires preCompiledFilter to be a String; any other object fails
            // this cast.
            String reqFilter = (String) preCompiledFilter;

            // See if the filter is a NumericExpressionFilter
            if (reqFilter.trim().length() > 0 && !looksLikeText(reqFilter))
            {
                // We need to evaluate further. The filter can be a
                // NumericExpressionFilter
                // or a PatterMatchingFilters or a textFilter. Apply them in
                // "better fit"
                // order

                newFilter = new NumericExpressionFilter();
                newFilter.setFilter((Object) reqFilter);
                // If compile throws, the FilterException leaves build here, so the branches below
                // run only when the numeric test was skipped. Example: '>= 10' has a digit and
                // only numeric symbols, so it is compiled as a NumericExpressionFilter.
                newFilter.compile();
            }

            // newFilter is still null only for blank input or for input looksLikeText accepted,
            // such as 'abc'.
            if (newFilter == null)
            {
                if (reqFilter.startsWith("/") && reqFilter.endsWith("/")) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    newFilter = new PatternTableFilter();
                    newFilter.setFilter((Object) reqFilter);

                } else
                {
                    // Anything else, including whitespace-only text, becomes a plain text filter.
                    newFilter = new TextTableFilter();
                    newFilter.setFilter((Object) reqFilter);
                }

                newFilter.compile();
            }
        } else
        {
            CompoundTableFilter ctFilter = null;
            // The typed path requires preCompiledFilter to be a NdCustomTableFilterDialogModel;
            // the formatter chosen for typeName turns each expression into filter text.
            ExpressionFormatter formatter = TableFilterFactory.getInstance().createFilter(
                    typeName);
            NdCustomTableFilterDialogModel model = (NdCustomTableFilterDialogModel) preCompiledFilter;

            newFilter = buildExpression(model.getExpression(), formatter, typeName);
            // The leaves were already compiled inside createTypedFilter; the node returned by
            // buildExpression is compiled once more here.
            newFilter.compile();
        }

        return newFilter;
    }

    /**
     * Combines the expressions into one filter; AND binds tighter than OR.
     * @param expList
     * @param formatter
     * @param typeName
     */
    private static BaseTableFilter buildExpression(Vector expList,
        ExpressionFormatter formatter, String typeName)
        throws FilterException
    {
        BaseTableFilter baseFilter = null;
        CompoundTableFilter ctFilter = null;

        // A null list yields null; an empty list falls to the final branch and also yields null
        // because no filter is built there.
        if (expList == null)
            return null;

        // With one expression the leaf itself is returned and its connecting operator is not read.
        if (expList.size() == 1)
        {
            baseFilter = createTypedFilter(typeName, NdEncodeDecodeUtil
                .toFilterText(formatter.format((NdTableFilterExpression) expList
                    .elementAt(0))));

            return baseFilter;
        } else if (expList.size() == 2)
        {
            BaseTableFilter firstFilter;
            BaseTableFilter secondFilter;

            firstFilter = createTypedFilter(typeName, NdEncodeDecodeUtil
                .toFilterText(formatter
                    .format((NdTableFilterExpression) expList.elementAt(0))));
            secondFilter = createTypedFilter(typeName, NdEncodeDecodeUtil
                .toFilterText(formatter
                    .format((NdTableFilterExpression) expList.elementAt(1))));

            FilterSpec fSpec = new FilterSpec();

            // With two expressions the first one's connecting operator names the node as it
            // stands, whether AND, OR or anything else; precedence handling applies only from
            // three expressions up.
            fSpec.setName(((NdTableFilterExpression) expList.elementAt(0))
                .getConnectingOp());
            fSpec.setFilter(firstFilter);
            fSpec.setSecondaryFilter(secondFilter);

            ctFilter = new CompoundTableFilter();
            ctFilter.setFilter(fSpec);

            return ctFilter;
        } else
        {
            List filterList = new ArrayList();
            List opsList = new ArrayList();
            List orList = new ArrayList();
            ctFilter = null;
            String nextBoolOp;

            // Each expression becomes one leaf, and operators are collected only between
            // neighbours, so opsList ends one shorter than filterList and the last expression's
            // operator is never read.
            for (int i = 0; i < expList.size(); i++)
            {
                BaseTableFilter newFilter = createTypedFilter(typeName, NdEncodeDecodeUtil
                    .toFilterText(formatter
                        .format((NdTableFilterExpression) expList
                            .elementAt(i))));

                filterList.add(newFilter);

                if (i < (expList.size() - 1))
                    opsList.add(((NdTableFilterExpression) expList.elementAt(i))
                        .getConnectingOp());
            }

            // Folds AND runs first, consuming both lists from the front: a non-OR operator merges
            // the two front filters into one node, and OR moves the front filter to orList.
            // Example: A AND B OR C AND D starts as filters [A,B,C,D] with ops [AND,OR,AND] and
            // leaves orList as [A AND B, C AND D].
            while (filterList.size() > 0)
            {
                if (filterList.size() == 1)
                {
                    // OR the last one
                    orList.add(filterList.get(0));
                    filterList.remove(0);
                    break;
                }

                nextBoolOp = (String) opsList.get(0);

                // OR is matched ignoring case; the front filter is then finished as one OR
                // operand.
                if (nextBoolOp.equalsIgnoreCase("OR")) //$NON-NLS-1$
                {
                    orList.add(filterList.get(0));
                    filterList.remove(0);
                    opsList.remove(0);
                } else
                {
                    // Any other operator string becomes the name of a FilterSpec joining the two
                    // front filters.
                    FilterSpec fSpec = new FilterSpec();

                    fSpec.setName((String) opsList.get(0));
                    fSpec.setFilter((BaseTableFilter) filterList.get(0));
                    fSpec.setSecondaryFilter((BaseTableFilter) filterList.get(1));

                    CompoundTableFilter andFilter = new CompoundTableFilter();
                    andFilter.setFilter(fSpec);

                    filterList.remove(0);
                    filterList.remove(0);
                    opsList.remove(0);

                    // The merged node goes back to the front so it can absorb the next filter if
                    // the following operator is also not OR, giving left-nested chains such as (A
                    // AND B) AND C.
                    filterList.add(0, andFilter);
                }
            }

            // orList holds a single entry only when no OR appeared; that entry is then the chain
            // merged above, a CompoundTableFilter, since three or more leaves were joined.
            if (orList.size() == 1)
            {
                ctFilter = (CompoundTableFilter) orList.get(0);
            } else
                while (orList.size() > 0)
                {
                    // The first two OR operands form the first node and each later operand wraps
                    // the node built so far, so [P,Q,R] becomes (P OR Q) OR R.
                    if (ctFilter == null)
                    {
                        FilterSpec fSpec = new FilterSpec();

                        fSpec.setName("OR"); //$NON-NLS-1$
                        fSpec.setFilter((BaseTableFilter) orList.get(0));
                        fSpec.setSecondaryFilter((BaseTableFilter) orList
                            .get(1));

                        ctFilter = new CompoundTableFilter();
                        ctFilter.setFilter(fSpec);
                        orList.remove(1);
                        orList.remove(0);
                    } else
                    {
                        FilterSpec fSpec = new FilterSpec();

                        fSpec.setName("OR"); //$NON-NLS-1$
                        fSpec.setFilter((BaseTableFilter) ctFilter);
                        fSpec.setSecondaryFilter((BaseTableFilter) orList
                            .get(0));

                        ctFilter = new CompoundTableFilter();
                        ctFilter.setFilter(fSpec);
                        orList.remove(0);
                    }
                }
        }

        return ctFilter;
    }

    /**
     * Returns false only when every character is a digit or one of . > < = - + space, char 160 or
     * comma, and at least one digit occurs; build then tries the text as numeric. Examples: '>=
     * 10' gives false, while '10a' and '<>' give true.
     */
    private static boolean looksLikeText(String filterText)
    {
        char[] textChars = filterText.toCharArray();
        boolean gotDigit = false;

        for (int i = 0; i < textChars.length; i++)
        {
            // The first character outside the numeric set returns true at once, without scanning
            // the rest.
            if (Character.isDigit(textChars[i]))
                gotDigit = true;
            else if ((textChars[i] >= 'a' && textChars[i] <= 'z')
                || (textChars[i] >= 'A' && textChars[i] <= 'Z')
                || (!Character.isDigit(textChars[i])
                    && textChars[i] != '.' && textChars[i] != '>'
                    && textChars[i] != '<' && textChars[i] != '='
                    && textChars[i] != '-' && textChars[i] != '+'
                    && textChars[i] != ' ' && textChars[i] != (char) 160 
                    && textChars[i] != ','))
            {
                return true;
            }
        }

        // Text made only of numeric symbols but with no digit still counts as text.
        if (!gotDigit)
            return true;

        return false;
    }

    private static BaseTableFilter createTypedFilter(String colType, String expText)
        throws FilterException
    {
        BaseTableFilter baseFilter = null;

        // The leaf class follows the column type, compared ignoring case: integer and real are
        // numeric, date, timestamp and time become a DateRangeFilter of that name, and string,
        // money and boolean become a PatternTableFilter. Any other type throws before the text is
        // read.
        if (colType.equalsIgnoreCase("integer") //$NON-NLS-1$
            || colType.equalsIgnoreCase("real")) //$NON-NLS-1$
        {
            baseFilter = new NumericExpressionFilter();
        } else if (colType.equalsIgnoreCase("date")) //$NON-NLS-1$
        {
            baseFilter = new DateRangeFilter("date"); //$NON-NLS-1$
        } else if (colType.equalsIgnoreCase("timestamp")) //$NON-NLS-1$
        {
            baseFilter = new DateRangeFilter("timestamp"); //$NON-NLS-1$
        } else if (colType.equalsIgnoreCase("time")) //$NON-NLS-1$
        {
            baseFilter = new DateRangeFilter("time"); //$NON-NLS-1$
        } else if (colType.equalsIgnoreCase("string") //$NON-NLS-1$
        	|| colType.equalsIgnoreCase("money") //$NON-NLS-1$
        	|| colType.equalsIgnoreCase("boolean")) //$NON-NLS-1$
        {
            baseFilter = new PatternTableFilter();
        } else
            throw new FilterException(NdStrings.getString("InvalidDataType"), null); //$NON-NLS-1$


        // A leading '!' negates: the text after it builds and compiles the inner filter, which is
        // then wrapped in a NotTableFilter. Example: type string with '!abc' compiles '/(abc)/'
        // inside the NotTableFilter.
        if (expText.indexOf("!") == 0) //$NON-NLS-1$
        {
            BaseTableFilter bTableFilter = null;

            bTableFilter = new NotTableFilter();

            StringBuffer newFilterText = new StringBuffer();

            if (colType.equalsIgnoreCase("string") //$NON-NLS-1$
                || colType.equalsIgnoreCase("money") //$NON-NLS-1$
                || colType.equalsIgnoreCase("boolean")) //$NON-NLS-1$
            {
                // Pattern-type text is enclosed as '/(' plus the text plus ')/', the slash form a
                // PatternTableFilter receives in build.
                newFilterText.append("/("); //$NON-NLS-1$
                newFilterText.append(expText.substring(1));
                newFilterText.append(")/"); //$NON-NLS-1$
            } else
                newFilterText = new StringBuffer(expText.substring(1));

            baseFilter.setFilter((Object) newFilterText.toString());
            baseFilter.compile();
            bTableFilter.setFilter(baseFilter);
            baseFilter = bTableFilter;
        } else
        {
            StringBuffer newFilterText = new StringBuffer();

            if (colType.equalsIgnoreCase("string") //$NON-NLS-1$
                || colType.equalsIgnoreCase("money") //$NON-NLS-1$
                || colType.equalsIgnoreCase("boolean")) //$NON-NLS-1$
            {
                newFilterText.append("/("); //$NON-NLS-1$
                newFilterText.append(expText);
                newFilterText.append(")/"); //$NON-NLS-1$
            } else
                newFilterText = new StringBuffer(expText);

            baseFilter.setFilter((Object) newFilterText.toString());
            baseFilter.compile();
        }

        return baseFilter;
    }
}

<%--
  The instance editor's form: the valued elements of the instance the session holds (below the
  element CURRENT_INSTANCE_PATH names), each a labelled field named "SetValue_" + a one-character
  instance type + its path below that element, with its error after it as an anchor of class
  "errors"; a list-constrained element is a choice of its allowed values, with an empty one
  first while its value is none of them. It reads only the session and the request, so other
  applications can show it too.
  A form sent with UpdateParams=true sets the values sent that differ from the instance's; the
  values it refuses, with their errors, are also shown by the next view of the page, as the
  builder's instance editor loads it again after the instance changed (a refused value is set and
  then set back).
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.*,com.quarilix.template.engine.*,com.quarilix.rma.NdGenericRMASupport,com.quarilix.web.NdBaseHttpServerUtility" %><%!
    static final String FIELD = "SetValue_I";
    static final String REFUSED = "com.quarilix.session.refusedValuesviewA";

    static String html(Object text)
    {
        return text == null ? "" : NdBaseHttpServerUtility.encodeHtmlString(text.toString());
    }

    static String shown(NdValuedInstance element)
    {
        Object value = element.getDisplayValue();
        return value == null ? "" : value.toString();
    }

    /** Sets the text as the element's display value, checked; a value refused leaves the old one. Gives the error or null. */
    static String set(NdValuedInstance element, String text)
    {
        String old = element.getValue();
        try
        {
            element.setFromDisplayValue(element.convertStringToDisplayValue(text));
            element.validate();
            return null;
        }
        catch (Exception e)
        {
            element.setValue(old);
            return e.getMessage();
        }
    }

    /** A row per valued element below the element, a heading row per structured element or list. */
    void rows(JspWriter out, NdInstantiationElement parent, int cut, boolean editable, Map errors, Map typed) throws java.io.IOException
    {
        NdInstantiationElement[] elements = parent.getElements();
        for (int i = 0; i < elements.length; i++)
        {
            NdInstantiationElement e = elements[i];
            if (!(e instanceof NdValuedInstance))
            {
                out.print("<tr><th colspan=\"2\" align=\"left\">" + html(e.getDisplayName()) + "</th></tr>");
                rows(out, e, cut, editable, errors, typed);
                continue;
            }
            NdValuedInstance v = (NdValuedInstance) e;
            String path = e.getPath().substring(cut);
            String name = html(FIELD + (path.startsWith(".") ? path.substring(1) : path));
            String value = typed.containsKey(e) ? (String) typed.get(e) : shown(v);
            out.print("<tr><td><label for=\"" + name + "\">" + html(e.getDisplayName()) + "</label></td><td>");
            if (!editable)
                out.print(html(value));
            else if (v.isValueConstrainedByList())
            {
                out.print("<select name=\"" + name + "\" id=\"" + name + "\">");
                Object[] allowed = v.getAllowedDisplayValues();
                if (!v.isAllowedDisplayValue(value))
                    out.print("<option value=\"\" selected></option>");
                for (int j = 0; j < allowed.length; j++)
                    out.print("<option value=\"" + html(allowed[j]) + "\"" + (String.valueOf(allowed[j]).equals(value) ? " selected" : "") + ">" + html(allowed[j]) + "</option>");
                out.print("</select>");
            }
            else
                out.print("<input type=\"text\" size=\"40\" name=\"" + name + "\" id=\"" + name + "\" value=\"" + html(value) + "\">");
            if (errors.containsKey(e))
                out.print("<a class=\"errors\" href=\"#\">" + html(errors.get(e)) + "</a>");
            out.println("</td></tr>");
        }
    }
%><%
    request.setCharacterEncoding("UTF-8");
    NdInstantiationElement root = (NdInstantiationElement) session.getAttribute("com.quarilix.session.rootInstanceviewA");
    boolean editable = NdGenericRMASupport.isValueTrue((String) session.getAttribute("com.quarilix.session.rootInstanceIsEditableviewA"));
    String path = request.getParameter("CURRENT_INSTANCE_PATH");
    String pathIn = request.getParameter("CURRENT_INSTANCE_PATH_IN");
    NdInstantiationElement current = root == null ? null : root.lookup(path);
    if (current == null)
        current = root;
    Map errors = request.getAttribute("errors") instanceof Map ? (Map) request.getAttribute("errors") : new HashMap();
    Map typed = new HashMap();
    Map[] refused = (Map[]) session.getAttribute(REFUSED);
    session.removeAttribute(REFUSED);
    if (editable && current != null && NdGenericRMASupport.isValueTrue(request.getParameter("UpdateParams")))
    {
        for (Enumeration names = request.getParameterNames(); names.hasMoreElements();)
        {
            String name = (String) names.nextElement();
            NdInstantiationElement e = name.startsWith(FIELD) ? current.lookup(name.substring(FIELD.length())) : null;
            String text = request.getParameter(name);
            String error = e instanceof NdValuedInstance && !text.equals(shown((NdValuedInstance) e)) ? set((NdValuedInstance) e, text) : null;
            if (error != null)
            {
                errors.put(e, error);
                typed.put(e, text);
            }
        }
        if (!typed.isEmpty())
            session.setAttribute(REFUSED, new Map[] { errors, typed });
    }
    else if (refused != null)
    {
        errors.putAll(refused[0]);
        typed = refused[1];
    }
%><html>
<head><title><%= html(session.getAttribute("com.quarilix.session.rootInstanceDisplayNameviewA")) %></title></head>
<body>
<h3><%= html(session.getAttribute("com.quarilix.session.rootInstanceDisplayNameviewA")) %></h3>
<form method="post" action="<%= html(response.encodeURL("editInstance.jsp")) %>">
<input type="hidden" name="UpdateParams" value="false">
<input type="hidden" name="CURRENT_INSTANCE_PATH" value="<%= html(path) %>">
<input type="hidden" name="CURRENT_INSTANCE_PATH_IN" value="<%= html(pathIn) %>">
<table>
<% if (current != null) rows(out, current, current.getPath().length(), editable, errors, typed); %>
</table>
</form>
</body>
</html>

/*
 * Wraps a PreparedStatement obtained from MySQL.preparedStatement and fills its ? placeholders
 * from left to right. Each bind method sets the current parameter index, which starts at 1 as JDBC
 * numbers them, and advances it only when the set succeeds. Calls must follow the placeholder
 * order of the SQL. build() returns the statement for executeQuery or MySQL.update.
 */
package de.valleria.pcoins.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PreparedStatementBuilder {

    private int index;
    private PreparedStatement statement;

    public PreparedStatementBuilder(String sql, MySQL mySQL) {
        statement = mySQL.preparedStatement(sql);
        index = 1;
    }

    public final PreparedStatementBuilder bindString(String bind) {
        try {
            statement.setString(index, bind);
            index++;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PreparedStatementBuilder bindInt(int bind) {
        try {
            statement.setInt(index, bind);
            index++;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PreparedStatementBuilder bindBoolean(boolean bind) {
        try {
            statement.setBoolean(index, bind);
            index++;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PreparedStatementBuilder bindLong(Long bind) {
        try {
            // The boxed argument is unboxed here; a null throws NullPointerException, which this
            // catch for SQLException does not handle.
            statement.setLong(index, bind);
            index++;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PreparedStatementBuilder bindDouble(Double bind) {
        try {
            statement.setDouble(index, bind);
            index++;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final PreparedStatement build() {
        return statement;
    }

}
